/*
 * Posts the commission request. On SUCCESS it reads three flat lists from the reply (groups,
 * providers and slabs), links them, and publishes the groups as AppData.commissionList before
 * reporting the status under "COMM".
 */
package com.pelbero.requestmanager;

import android.content.Context;

import com.pelbero.listener.ResponseListener;
import com.pelbero.model.CommissionItem;
import com.pelbero.model.CommissionProvider;
import com.pelbero.model.CommissionSlab;
import com.pelbero.utils.AppData;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * Fetches the recharge commission, kept in AppData and reported as "COMM". The reply lists every
 * group's providers in one list and every provider's slabs in one list, in order; each group
 * says how many of the providers are its own, and each provider how many of the slabs.
 */
public class CommissionRequest extends RequestManager {

    private static CommissionRequest instance;

    private CommissionRequest(Context context) {
        super(context);
    }

    public static CommissionRequest getInstance(Context context) {
        if (instance == null) {
            instance = new CommissionRequest(context);
        }
        return instance;
    }

    public void serverRequest(ResponseListener listener, String url, Map<String, String> params) {
        send(listener, url, params);
    }

    @Override
    protected boolean onSuccess(ResponseListener listener, JSONObject reply) throws JSONException {
        // All three lists are read before anything is linked or stored. A missing key therefore
        // throws JSONException here and leaves AppData.commissionList as it was, and send then
        // reports ERROR.
        List<CommissionItem> groups = list(reply, "groups", CommissionItem[].class);
        List<CommissionProvider> providers = list(reply, "providers", CommissionProvider[].class);
        List<CommissionSlab> slabs = list(reply, "slabs", CommissionSlab[].class);
        for (CommissionItem group : groups) {
            group.setProviders(providers);
        }
        for (CommissionProvider provider : providers) {
            provider.setSlabs(slabs);
        }
        // Assigned only after both loops, so screens reading AppData.commissionList only see
        // groups whose providers have already been set.
        AppData.commissionList = groups;
        listener.onResult("COMM", reply.getString("status"));
        return true;
    }
}
