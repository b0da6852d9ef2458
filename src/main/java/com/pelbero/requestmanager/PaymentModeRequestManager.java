/*
 * Posts the payment-mode request. On SUCCESS it replaces AppData.paymentModeList with the reply's
 * "paymentmodes" array before reporting the status under "MODE".
 */
package com.pelbero.requestmanager;

import android.content.Context;

import com.pelbero.listener.ResponseListener;
import com.pelbero.model.PaymentModeItem;
import com.pelbero.utils.AppData;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Fetches the payment modes a credit or debit may name, kept in AppData and reported as "MODE".
 */
public class PaymentModeRequestManager extends RequestManager {

    private static PaymentModeRequestManager instance;

    private PaymentModeRequestManager(Context context) {
        super(context);
    }

    public static PaymentModeRequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new PaymentModeRequestManager(context);
        }
        return instance;
    }

    public void sendRequest(ResponseListener listener, String url, Map<String, String> params) {
        send(listener, url, params);
    }

    @Override
    protected boolean onSuccess(ResponseListener listener, JSONObject reply) throws JSONException {
        // Stored before the listener call so the screen handling "MODE" can read the new list at
        // once. A missing key throws before the store, which leaves the old list in place and
        // produces ERROR.
        AppData.paymentModeList = list(reply, "paymentmodes", PaymentModeItem[].class);
        listener.onResult("MODE", reply.getString("status"));
        return true;
    }
}
