/*
 * Posts the top-up status query through the base RequestManager. The reply's statuscode and status
 * reach the listener unchanged, or ERROR arrives when the request or the parsing fails.
 */
package com.pelbero.requestmanager;

import android.content.Context;

import com.pelbero.listener.ResponseListener;

import java.util.Map;

/**
 * Asks the backend for the status of a wallet top-up order.
 */
public class StatusRequestManager extends RequestManager {

    private static StatusRequestManager instance;

    private StatusRequestManager(Context context) {
        super(context);
    }

    public static StatusRequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new StatusRequestManager(context);
        }
        return instance;
    }

    public void requestStatus(ResponseListener listener, String url, Map<String, String> params) {
        send(listener, url, params);
    }
}
