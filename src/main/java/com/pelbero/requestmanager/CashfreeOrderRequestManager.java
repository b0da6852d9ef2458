/*
 * Posts the order request and hands the raw response text to the listener under "CASHFREE",
 * whatever it holds. Because onReply is replaced outright, no statuscode is checked and no JSON is
 * parsed here, so the parse-error branch in send never fires for this manager. Network failures
 * still arrive as ERROR.
 */
package com.pelbero.requestmanager;

import android.content.Context;

import com.pelbero.listener.ResponseListener;

import java.util.Map;

/**
 * Creates a Cashfree order. The whole reply goes to the listener as the message, under the code
 * "CASHFREE", for the screen to read the order from.
 */
public class CashfreeOrderRequestManager extends RequestManager {

    private static CashfreeOrderRequestManager instance;

    private CashfreeOrderRequestManager(Context context) {
        super(context);
    }

    public static CashfreeOrderRequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new CashfreeOrderRequestManager(context);
        }
        return instance;
    }

    public void sendRequest(ResponseListener listener, String url, Map<String, String> params) {
        send(listener, url, params);
    }

    @Override
    protected void onReply(ResponseListener listener, String response) {
        listener.onResult("CASHFREE", response);
    }
}
