package com.pelbero.requestmanager;

import android.content.Context;

import com.pelbero.listener.ResponseListener;

import java.util.Map;

/**
 * Deletes one of the user's payment requests.
 */
public class SubmitRequestManager extends RequestManager {

    private static SubmitRequestManager instance;

    private SubmitRequestManager(Context context) {
        super(context);
    }

    public static SubmitRequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new SubmitRequestManager(context);
        }
        return instance;
    }

    public void execute(ResponseListener listener, String url, Map<String, String> params) {
        send(listener, url, params);
    }
}
