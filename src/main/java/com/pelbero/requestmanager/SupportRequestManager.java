/*
 * Posts the support request. On SUCCESS it saves the reply's "support" object into AppSession,
 * then reports ("SET", ""); the message is always empty and the reply's status is not read.
 */
package com.pelbero.requestmanager;

import android.content.Context;

import com.pelbero.listener.ResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Fetches the support details and keeps them in AppSession; a reply that kept them is reported as
 * "SET", for the screen to show them again.
 */
public class SupportRequestManager extends RequestManager {

    private static SupportRequestManager instance;

    private SupportRequestManager(Context context) {
        super(context);
    }

    public static SupportRequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new SupportRequestManager(context);
        }
        return instance;
    }

    public void serverRequest(ResponseListener listener, String url, Map<String, String> params) {
        send(listener, url, params);
    }

    @Override
    protected boolean onSuccess(ResponseListener listener, JSONObject reply) throws JSONException {
        // keep runs before the listener, so a screen reacting to "SET" reads the saved values. A
        // missing "support" object throws here and the listener gets ERROR instead.
        keep(reply, "support");
        listener.onResult("SET", "");
        return true;
    }
}
