/*
 * Posts the app-info request. On a SUCCESS reply it saves the reply's "appinfo" object into
 * AppSession without calling the listener, because returning true keeps the base onReply silent.
 * Other statuscodes and failures do reach the listener.
 */
package com.pelbero.requestmanager;

import android.content.Context;

import com.pelbero.listener.ResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Fetches the app info (support number, profile rules, username rule) and keeps it in AppSession.
 * Only a failure is reported to the listener; a saved app info needs no answer on the login screen.
 */
public class AppInfoRequestManager extends RequestManager {

    private static AppInfoRequestManager instance;

    private AppInfoRequestManager(Context context) {
        super(context);
    }

    public static AppInfoRequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new AppInfoRequestManager(context);
        }
        return instance;
    }

    public void sendRequest(ResponseListener listener, String url, Map<String, String> params) {
        send(listener, url, params);
    }

    @Override
    protected boolean onSuccess(ResponseListener listener, JSONObject reply) throws JSONException {
        // If "appinfo" is missing or not an object, getJSONObject throws and send reports ERROR
        // instead.
        keep(reply, "appinfo");
        return true;
    }
}
