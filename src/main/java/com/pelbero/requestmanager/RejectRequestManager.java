/*
 * Sends the reject call for a payment request through the shared RequestManager POST. A SUCCESS
 * reply's status is reported under the code "REJECT"; any other statuscode reaches the listener
 * unchanged through the base onReply.
 */
package com.pelbero.requestmanager;

import android.content.Context;

import com.pelbero.listener.ResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Marks a rejected payment request; done is reported as "REJECT".
 */
public class RejectRequestManager extends RequestManager {

    /**
     * Created on the first getInstance call; the context passed on later calls is ignored.
     */
    private static RejectRequestManager instance;

    private RejectRequestManager(Context context) {
        super(context);
    }

    public static RejectRequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new RejectRequestManager(context);
        }
        return instance;
    }

    public void execute(ResponseListener listener, String url, Map<String, String> params) {
        send(listener, url, params);
    }

    @Override
    protected boolean onSuccess(ResponseListener listener, JSONObject reply) throws JSONException {
        listener.onResult("REJECT", reply.getString("status"));
        return true;
    }
}
