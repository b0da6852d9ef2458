package com.pelbero.requestmanager;

import android.content.Context;

import com.pelbero.listener.ResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Files a complaint about a wallet history row; a filed complaint is reported as "COMP".
 */
public class SecondaryRequestManager extends RequestManager {

    private static SecondaryRequestManager instance;

    private SecondaryRequestManager(Context context) {
        super(context);
    }

    public static SecondaryRequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new SecondaryRequestManager(context);
        }
        return instance;
    }

    @Override
    protected boolean onSuccess(ResponseListener listener, JSONObject reply) throws JSONException {
        listener.onResult("COMP", reply.getString("status"));
        return true;
    }
}
