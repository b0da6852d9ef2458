/*
 * Posts the account validation. On SUCCESS it parses the reply's "account" value with Gson into an
 * AccountDetails, stores it in AppData.accountDetails, then reports the status under the code
 * "101".
 */
package com.pelbero.spdmr.sprequestdmr;

import android.content.Context;

import com.google.gson.Gson;
import com.pelbero.listener.ResponseListener;
import com.pelbero.requestmanager.RequestManager;
import com.pelbero.spdmr.transfermodel.AccountDetails;
import com.pelbero.utils.AppData;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Validates a beneficiary's account with the bank; the account found is kept in AppData and
 * reported as "101".
 */
public class ValidateRequestSender extends RequestManager {

    private static ValidateRequestSender instance;

    private ValidateRequestSender(Context context) {
        super(context);
    }

    public static ValidateRequestSender getInstance(Context context) {
        if (instance == null) {
            instance = new ValidateRequestSender(context);
        }
        return instance;
    }

    public void sendRequest(ResponseListener listener, String url, Map<String, String> params) {
        send(listener, url, params);
    }

    @Override
    protected boolean onSuccess(ResponseListener listener, JSONObject reply) throws JSONException {
        // Stored before the listener runs, so the screen handling "101" reads this account. If
        // "account" is missing, getString throws, AppData keeps the previous details and the
        // listener gets ERROR.
        AppData.accountDetails = new Gson().fromJson(reply.getString("account"), AccountDetails.class);
        listener.onResult("101", reply.getString("status"));
        return true;
    }
}
