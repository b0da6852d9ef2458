/*
 * Posts the forgot-password form through the base send. The reply's statuscode and status reach
 * the listener unchanged, and a network failure arrives as ERROR with a message chosen by HTTP
 * status code.
 */
package com.pelbero.requestmanager;

import android.content.Context;

import com.pelbero.listener.ResponseListener;

import java.util.Map;

/**
 * Sends the forgot-password request.
 */
public class ForgotRequestManager extends RequestManager {

    private static ForgotRequestManager instance;

    private ForgotRequestManager(Context context) {
        super(context);
    }

    public static ForgotRequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new ForgotRequestManager(context);
        }
        return instance;
    }

    public void sendRequest(ResponseListener listener, String url, Map<String, String> params) {
        send(listener, url, params);
    }
}
