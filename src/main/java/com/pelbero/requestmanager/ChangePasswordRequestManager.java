/*
 * Posts the password change through the shared RequestManager path. The listener receives the
 * reply's statuscode and status as they are, or ERROR on a network or parse failure.
 */
package com.pelbero.requestmanager;

import android.content.Context;

import com.pelbero.listener.ResponseListener;

import java.util.Map;

/**
 * Changes the user's password.
 */
public class ChangePasswordRequestManager extends RequestManager {

    private static ChangePasswordRequestManager instance;

    private ChangePasswordRequestManager(Context context) {
        super(context);
    }

    public static ChangePasswordRequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new ChangePasswordRequestManager(context);
        }
        return instance;
    }

    public void serverRequest(ResponseListener listener, String url, Map<String, String> params) {
        send(listener, url, params);
    }
}
