/*
 * Files the complaint through the inherited public send, since this class adds no wrapper of its
 * own. A SUCCESS reply is reported as "COMP" with its status; other statuscodes pass through
 * unchanged.
 */
package com.pelbero.requestmanager;

import android.content.Context;

import com.pelbero.listener.ResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Files a complaint about a wallet history row; a filed complaint is reported as "COMP".
 */
public class ComplaintRequestManager extends RequestManager {

    /**
     * Lazily created; later contexts are ignored.
     */
    private static ComplaintRequestManager instance;

    private ComplaintRequestManager(Context context) {
        super(context);
    }

    public static ComplaintRequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new ComplaintRequestManager(context);
        }
        return instance;
    }

    @Override
    protected boolean onSuccess(ResponseListener listener, JSONObject reply) throws JSONException {
        listener.onResult("COMP", reply.getString("status"));
        return true;
    }
}
