/*
 * A singleton RequestManager for transfers whose callers pass a TransferListener. request wraps
 * that listener in a TransferReply so the inherited send can report through ResponseListener. On a
 * success reply, onSuccess unwraps it and reports the transfer directly, while outcomes the base
 * class reports through onResult reach the listener via TransferReply.
 */
package com.pelbero.rbldmr.rblrequestmanager;

import android.content.Context;

import com.google.gson.Gson;
import com.pelbero.listener.TransferListener;
import com.pelbero.listener.ResponseListener;
import com.pelbero.model.HomeData;
import com.pelbero.rbldmr.model.TransferResponse;
import com.pelbero.rbldmr.model.TransferStatus;
import com.pelbero.requestmanager.RequestManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Sends an RBL money transfer. A reply the bank answered is reported as "TRANSFER" with the
 * transfer's status and the message with its reference; any other comes with its code and message.
 */
public class TransferRequestManager extends RequestManager {

    private static TransferRequestManager instance;

    private TransferRequestManager(Context context) {
        super(context);
    }

    public static TransferRequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new TransferRequestManager(context);
        }
        return instance;
    }

    public void request(TransferListener listener, String url, Map<String, String> params) {
        send(new TransferReply(listener), url, params);
    }

    @Override
    protected boolean onSuccess(ResponseListener listener, JSONObject reply) throws JSONException {
        // Both parts are JSON text that Gson maps onto a model class; a missing key throws
        // JSONException.
        TransferStatus transfer = new Gson().fromJson(reply.getString("transfer"), TransferStatus.class);
        TransferResponse response = new Gson().fromJson(reply.getString("response"), TransferResponse.class);
        // E.g. status "Done" and reference "77" give "Done (Ref 77)".
        String message = reply.getString("status") + " (Ref " + response.getTransactionRefNo() + ")";
        ((TransferReply) listener).target.onTransferResponse("TRANSFER", reply.getString("status"), new HomeData(transfer.getStatus(), message));
        return true;
    }

    /** Hands a reply that holds no transfer on with its code and message. */
    private static class TransferReply implements ResponseListener {

        final TransferListener target;

        TransferReply(TransferListener target) {
            this.target = target;
        }

        @Override
        public void onResult(String result, String message) {
            // There is no HomeData on this path, so receivers check the tag before reading data.
            target.onTransferResponse(result, message, null);
        }
    }
}
