package com.pelbero.requestmanager;

import android.content.Context;

import com.google.gson.Gson;
import com.pelbero.listener.ResponseListener;
import com.pelbero.model.BannerItem;
import com.pelbero.model.OperatorRecord;
import com.pelbero.utils.AppData;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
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
    protected void onReply(ResponseListener listener, String response) throws JSONException {
        JSONObject reply = new JSONObject(response);
        if (reply.getString("statuscode").equals("SUCCESS")) {
            Gson gson = new Gson();
            AppData.BANNERS = new ArrayList<>(Arrays.asList(gson.fromJson(reply.getString("banners"), BannerItem[].class)));
            AppData.operatorRecords = new ArrayList<>(Arrays.asList(gson.fromJson(reply.getString("operators"), OperatorRecord[].class)));
            listener.onResult("899", reply.getString("status"));
        } else {
            super.onReply(listener, response);
        }
    }
}
