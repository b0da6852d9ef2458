/*
 * Posts the registration form through the inherited send and onReply. The listener sees the
 * server's statuscode and status, such as ("SUCCESS", message), or ERROR on failure.
 */
package com.pelbero.requestmanager;

import android.content.Context;

import com.pelbero.listener.ResponseListener;

import java.util.Map;

/**
 * Sends the registration request.
 */
public class RegisterRequestManager extends RequestManager {

    /**
     * Built once from the first caller's context.
     */
    private static RegisterRequestManager instance;

    private RegisterRequestManager(Context context) {
        super(context);
    }

    public static RegisterRequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new RegisterRequestManager(context);
        }
        return instance;
    }

    public void postRequest(ResponseListener listener, String url, Map<String, String> params) {
        send(listener, url, params);
    }
}
