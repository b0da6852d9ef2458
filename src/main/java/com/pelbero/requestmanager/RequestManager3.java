package com.pelbero.requestmanager;

import android.content.Context;

import com.pelbero.listener.ResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Fetches the top-up charges and keeps them in AppSession.
 */
public class RequestManager3 extends RequestManager {

    private static RequestManager3 instance;

    private RequestManager3(Context context) {
        super(context);
    }

    public static RequestManager3 getInstance(Context context) {
        if (instance == null) {
            instance = new RequestManager3(context);
        }
        return instance;
    }

    public void sendRequest(ResponseListener listener, String url, Map<String, String> params) {
        send(listener, url, params);
    }

    @Override
    protected boolean onSuccess(ResponseListener listener, JSONObject reply) throws JSONException {
        keep(reply, "charges");
        return false;
    }
}
