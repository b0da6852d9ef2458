/*
 * Posts a bill fetch and turns the reply into a yes or no under the code "BILL". A FAILED
 * statuscode gives "false" directly. Every other reply goes through the base onReply, where a
 * SUCCESS stores the parsed bills in AppData.billDetails and gives "true".
 */
package com.pelbero.requestmanager;

import android.content.Context;

import com.pelbero.listener.ResponseListener;
import com.pelbero.model.BillDetail;
import com.pelbero.utils.AppData;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Fetches a bill. The reply is reported as "BILL", with "true" when the bill was found and kept in
 * AppData, "false" when there is none.
 */
public class BillRequestManager extends RequestManager {

    private static BillRequestManager instance;

    private BillRequestManager(Context context) {
        super(context);
    }

    public static BillRequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new BillRequestManager(context);
        }
        return instance;
    }

    public void sendRequest(ResponseListener listener, String url, Map<String, String> params) {
        send(listener, url, params);
    }

    @Override
    protected void onReply(ResponseListener listener, String response) throws JSONException {
        // Handled here so that FAILED becomes ("BILL", "false") rather than the base ("FAILED",
        // status). Any other non-SUCCESS code still reaches the listener as (code, status) through
        // super, which parses the response again.
        if (new JSONObject(response).getString("statuscode").equals("FAILED")) {
            listener.onResult("BILL", "false");
        } else {
            super.onReply(listener, response);
        }
    }

    @Override
    protected boolean onSuccess(ResponseListener listener, JSONObject reply) throws JSONException {
        AppData.billDetails = list(reply, "bills", BillDetail[].class);
        listener.onResult("BILL", "true");
        return true;
    }
}
