/*
 * A singleton RequestManager whose onSuccess hook reads a remitter reply. It saves the sender's
 * details to the session, replaces the beneficiary list when one is present, and only then calls
 * the listener.
 */
package com.pelbero.rbldmr.rblrequestmanager;

import android.content.Context;

import com.google.gson.Gson;
import com.pelbero.appsession.AppSession;
import com.pelbero.listener.ResponseListener;
import com.pelbero.rbldmr.model.BeneficiaryDetails;
import com.pelbero.rbldmr.model.CustomerDetails;
import com.pelbero.requestmanager.RequestManager;
import com.pelbero.utils.AppData;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Fetches the RBL sender (remitter) and the sender's beneficiaries. The sender's name, gender,
 * monthly limit and mobile are kept in the session, the beneficiaries in AppData; the reply is
 * reported as "QR" and the bank's response code ("QR0" when the sender was found).
 */
public class RemitterRequestManager extends RequestManager {

    private static RemitterRequestManager instance;

    /**
     * Protected so SenderProfileRequestManager can extend it; that subclass keeps its own separate
     * instance.
     */
    protected RemitterRequestManager(Context context) {
        super(context);
    }

    public static RemitterRequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new RemitterRequestManager(context);
        }
        return instance;
    }

    public void request(ResponseListener listener, String url, Map<String, String> params) {
        send(listener, url, params);
    }

    @Override
    protected boolean onSuccess(ResponseListener listener, JSONObject reply) throws JSONException {
        CustomerDetails customer = new Gson().fromJson(reply.getString("customer"), CustomerDetails.class);
        // Saved before the listener runs, so onResult can read the sender from the session.
        new AppSession(context).saveValues(new JSONObject().put("sendername", customer.getName()).put("gender", customer.getGender())
                .put("monthlylimit", customer.getAvailLimit()).put("sendermobile", customer.getMobile()));
        // Without a beneficiaries key, the previous list is left as it was.
        if (reply.has("beneficiaries")) {
            AppData.rblBeneficiaries = list(reply, "beneficiaries", BeneficiaryDetails[].class);
        }
        // For a ResponseCode of "0" this reports "QR0"; a missing key throws JSONException out of
        // this method instead.
        listener.onResult("QR" + reply.getString("ResponseCode"), reply.getString("status"));
        return true;
    }
}
