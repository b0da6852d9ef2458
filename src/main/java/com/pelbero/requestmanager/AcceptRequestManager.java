/*
 * Sends the accept call for a payment request through the shared RequestManager POST. When the
 * reply's statuscode is SUCCESS, the reply's status is reported under the code "ACCEPT". Any other
 * statuscode reaches the listener unchanged through the base onReply.
 */
package com.pelbero.requestmanager;

import android.content.Context;

import com.pelbero.listener.ResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Marks an accepted payment request; done is reported as "ACCEPT".
 */
public class AcceptRequestManager extends RequestManager {

    /**
     * Created on the first getInstance call; the context passed on later calls is ignored.
     */
    private static AcceptRequestManager instance;

    private AcceptRequestManager(Context context) {
        super(context);
    }

    public static AcceptRequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new AcceptRequestManager(context);
        }
        return instance;
    }

    public void execute(ResponseListener listener, String url, Map<String, String> params) {
        send(listener, url, params);
    }

    @Override
    protected boolean onSuccess(ResponseListener listener, JSONObject reply) throws JSONException {
        listener.onResult("ACCEPT", reply.getString("status"));
        return true;
    }
}
