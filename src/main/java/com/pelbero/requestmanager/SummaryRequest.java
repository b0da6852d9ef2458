/*
 * Posts the summary request. On SUCCESS it replaces AppData.BANNERS and AppData.operatorRecords
 * with the reply's arrays, then reports the status under the code "899".
 */
package com.pelbero.requestmanager;

import android.content.Context;

import com.pelbero.listener.ResponseListener;
import com.pelbero.model.BannerItem;
import com.pelbero.model.OperatorRecord;
import com.pelbero.utils.AppData;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Fetches the account summary: the home screen's banners and the operators of every service, kept
 * in AppData. A summary that was read is reported as "899", for the home screen to show its banners.
 */
public class SummaryRequest extends RequestManager {

    private static SummaryRequest instance;

    private SummaryRequest(Context context) {
        super(context);
    }

    public static SummaryRequest getInstance(Context context) {
        if (instance == null) {
            instance = new SummaryRequest(context);
        }
        return instance;
    }

    public void sendRequest(ResponseListener listener, String url, Map<String, String> params) {
        send(listener, url, params);
    }

    @Override
    protected boolean onSuccess(ResponseListener listener, JSONObject reply) throws JSONException {
        // Banners are stored before operators are read. A reply without "operators" therefore
        // still replaces the banners before the JSONException turns the result into ERROR, and
        // "899" is not reported in that case.
        AppData.BANNERS = list(reply, "banners", BannerItem[].class);
        AppData.operatorRecords = list(reply, "operators", OperatorRecord[].class);
        listener.onResult("899", reply.getString("status"));
        return true;
    }
}
