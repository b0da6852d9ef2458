/*
 * Posts the payment-request deletion through the shared base path. The listener gets the reply's
 * statuscode and status, or a list code such as "MYREQ" if a SUCCESS reply carries one of the keys
 * the base onSuccess recognizes.
 */
package com.pelbero.requestmanager;

import android.content.Context;

import com.pelbero.listener.ResponseListener;

import java.util.Map;

/**
 * Deletes one of the user's payment requests.
 */
public class DeleteRequestManager extends RequestManager {

    private static DeleteRequestManager instance;

    private DeleteRequestManager(Context context) {
        super(context);
    }

    public static DeleteRequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new DeleteRequestManager(context);
        }
        return instance;
    }

    public void execute(ResponseListener listener, String url, Map<String, String> params) {
        send(listener, url, params);
    }
}
