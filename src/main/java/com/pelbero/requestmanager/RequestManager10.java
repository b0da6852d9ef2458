package com.pelbero.requestmanager;

import android.content.Context;

import com.pelbero.listener.ResponseListener;

import java.util.Map;

/**
 * Sends the registration request.
 */
public class RequestManager10 extends RequestManager {

    private static RequestManager10 instance;

    private RequestManager10(Context context) {
        super(context);
    }

    public static RequestManager10 getInstance(Context context) {
        if (instance == null) {
            instance = new RequestManager10(context);
        }
        return instance;
    }

    public void postRequest(ResponseListener listener, String url, Map<String, String> params) {
        send(listener, url, params);
    }
}
