/*
 * A process-wide RequestManager whose only change is how it hands back the reply. onReply passes
 * the raw response string to the listener untouched, with no parsing or checks, so the screen must
 * extract the order id from the whole text.
 */
package com.pelbero.usingupi;

import android.content.Context;

import com.pelbero.listener.ResponseListener;
import com.pelbero.requestmanager.RequestManager;

/**
 * Asks the backend for a payment gateway order id. The whole reply goes to the listener as the
 * message, under the code "ORDERID", for the screen to read the order from.
 */
public class UpiRequestSender extends RequestManager {

    private static UpiRequestSender instance;

    private UpiRequestSender(Context context) {
        super(context);
    }

    /**
     * Lazy and unsynchronised: the first caller's context is kept for the life of the process,
     * which is why BackendTest nulls instance between tests.
     */
    public static UpiRequestSender getInstance(Context context) {
        if (instance == null) {
            instance = new UpiRequestSender(context);
        }
        return instance;
    }

    @Override
    protected void onReply(ResponseListener listener, String response) {
        listener.onResult("ORDERID", response);
    }
}
