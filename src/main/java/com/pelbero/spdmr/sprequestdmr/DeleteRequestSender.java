/*
 * Posts the beneficiary deletion request. On SUCCESS it reports the reply's "otcreference",
 * instead of its status, as the message under "DEL". Other statuscodes pass through the base
 * onReply as (code, status).
 */
package com.pelbero.spdmr.sprequestdmr;

import android.content.Context;

import com.pelbero.listener.ResponseListener;
import com.pelbero.requestmanager.RequestManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Asks to delete a beneficiary; the bank sends the sender a one-time code, and the reply's OTC
 * reference is reported as "DEL".
 */
public class DeleteRequestSender extends RequestManager {

    private static DeleteRequestSender instance;

    private DeleteRequestSender(Context context) {
        super(context);
    }

    public static DeleteRequestSender getInstance(Context context) {
        if (instance == null) {
            instance = new DeleteRequestSender(context);
        }
        return instance;
    }

    public void sendRequest(ResponseListener listener, String url, Map<String, String> params) {
        send(listener, url, params);
    }

    @Override
    protected boolean onSuccess(ResponseListener listener, JSONObject reply) throws JSONException {
        // The reference must be present on SUCCESS; a reply without it throws and the listener
        // receives ERROR.
        listener.onResult("DEL", reply.getString("otcreference"));
        return true;
    }
}
