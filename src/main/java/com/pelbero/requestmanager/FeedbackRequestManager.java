/*
 * Posts the feedback form through the shared RequestManager send, with no reply handling of its
 * own. The listener gets the reply's statuscode and status, or ERROR when the call or the parsing
 * fails.
 */
package com.pelbero.requestmanager;

import android.content.Context;

import com.pelbero.listener.ResponseListener;

import java.util.Map;

/**
 * Sends the user's feedback.
 */
public class FeedbackRequestManager extends RequestManager {

    private static FeedbackRequestManager instance;

    private FeedbackRequestManager(Context context) {
        super(context);
    }

    public static FeedbackRequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new FeedbackRequestManager(context);
        }
        return instance;
    }

    public void sendRequest(ResponseListener listener, String url, Map<String, String> params) {
        send(listener, url, params);
    }
}
