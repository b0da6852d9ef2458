package com.pelbero.requestmanager;

import android.content.Context;

import com.pelbero.listener.ResponseListener;

import java.util.Map;

/**
 * Fetches a page of the wallet history (HistoryAdapter's form of the request).
 */
public class RequestManager7 extends RequestManager {

    private static RequestManager7 instance;

    private RequestManager7(Context context) {
        super(context);
    }

    public static RequestManager7 getInstance(Context context) {
        if (instance == null) {
            instance = new RequestManager7(context);
        }
        return instance;
    }

    public void post(ResponseListener listener, String url, Map<String, String> params) {
        send(listener, url, params);
    }
}
