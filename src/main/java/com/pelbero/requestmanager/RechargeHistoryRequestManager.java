/*
 * Posts a history page request. On SUCCESS it replaces AppData.newItems with the page's
 * "transactions" rows, then reports the status under "DOWN", or under "ELSE" for an empty page.
 */
package com.pelbero.requestmanager;

import android.content.Context;

import com.pelbero.listener.ResponseListener;
import com.pelbero.model.TransactionModel;
import com.pelbero.utils.AppData;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Fetches a page of the recharge and bill history, kept in AppData and reported as "DOWN"
 * ("ELSE" when it is empty).
 */
public class RechargeHistoryRequestManager extends RequestManager {

    private static RechargeHistoryRequestManager instance;

    private RechargeHistoryRequestManager(Context context) {
        super(context);
    }

    public static RechargeHistoryRequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new RechargeHistoryRequestManager(context);
        }
        return instance;
    }

    public void request(ResponseListener listener, String url, Map<String, String> params) {
        send(listener, url, params);
    }

    @Override
    protected boolean onSuccess(ResponseListener listener, JSONObject reply) throws JSONException {
        AppData.newItems = list(reply, "transactions", TransactionModel[].class);
        // An empty page, e.g. "transactions": [], yields an empty list and the code "ELSE", so the
        // caller can tell it from a page with rows. AppData.newItems holds only this latest page.
        listener.onResult(AppData.newItems.isEmpty() ? "ELSE" : "DOWN", reply.getString("status"));
        return true;
    }
}
