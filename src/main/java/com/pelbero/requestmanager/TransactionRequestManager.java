/*
 * Posts the credit or debit through the shared base path. A SUCCESS reply is reported as ("CRDR",
 * status), while the base onReply passes any other statuscode on unchanged, together with its
 * status text.
 */
package com.pelbero.requestmanager;

import android.content.Context;

import com.pelbero.listener.ResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Credits or debits a downline user's wallet; a transaction that went through is reported as "CRDR".
 */
public class TransactionRequestManager extends RequestManager {

    /**
     * Created once from the first caller's context; later arguments to getInstance are ignored.
     */
    private static TransactionRequestManager instance;

    private TransactionRequestManager(Context context) {
        super(context);
    }

    public static TransactionRequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new TransactionRequestManager(context);
        }
        return instance;
    }

    public void sendRequest(ResponseListener listener, String url, Map<String, String> params) {
        send(listener, url, params);
    }

    @Override
    protected boolean onSuccess(ResponseListener listener, JSONObject reply) throws JSONException {
        listener.onResult("CRDR", reply.getString("status"));
        return true;
    }
}
