/*
 * Posts the charges request and, on SUCCESS, saves the reply's "charges" object into AppSession.
 */
package com.pelbero.requestmanager;

import android.content.Context;

import com.pelbero.listener.ResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Fetches the top-up charges and keeps them in AppSession.
 */
public class ChargesRequestManager extends RequestManager {

    private static ChargesRequestManager instance;

    private ChargesRequestManager(Context context) {
        super(context);
    }

    public static ChargesRequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new ChargesRequestManager(context);
        }
        return instance;
    }

    public void sendRequest(ResponseListener listener, String url, Map<String, String> params) {
        send(listener, url, params);
    }

    @Override
    protected boolean onSuccess(ResponseListener listener, JSONObject reply) throws JSONException {
        keep(reply, "charges");
        // Returning false makes the base onReply also report ("SUCCESS", status), which happens
        // only after keep has returned, so the listener learns that the charges are stored.
        return false;
    }
}
