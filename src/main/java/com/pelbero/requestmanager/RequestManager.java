package com.pelbero.requestmanager;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.pelbero.appsession.AppSession;
import com.pelbero.config.AppConfig;
import com.pelbero.listener.ResponseListener;
import com.pelbero.network.ApiRequest;
import com.pelbero.network.VolleySingleton;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Base of the request managers whose reply is {"statuscode": ..., "status": ...}: sends the form POST
 * and reports the code and the message to the ResponseListener.
 */
public class RequestManager {

    public final Context context;
    public final RequestQueue requestQueue;

    public RequestManager(Context context) {
        this.context = context.getApplicationContext();
        requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
    }

    public void send(ResponseListener listener, String url, Map<String, String> params) {
        Request<String> request = new ApiRequest(url, params, response -> {
            try {
                onReply(listener, response);
            } catch (JSONException e) {
                FirebaseCrashlytics.getInstance().recordException(new Exception(url + " " + response));
                listener.onResult("ERROR", "Something wrong happening!!!");
            }
        }, error -> listener.onResult("ERROR", errorMessage(error)));
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0F));
        requestQueue.add(request);
    }

    /** Reports the reply's code and message; a manager whose reply carries data reads it here. */
    protected void onReply(ResponseListener listener, String response) throws JSONException {
        JSONObject reply = new JSONObject(response);
        listener.onResult(reply.getString("statuscode"), reply.getString("status"));
    }

    /** Keeps the named object of a SUCCESS reply in AppSession; says whether the reply was a SUCCESS. */
    boolean keep(String response, String key) throws JSONException {
        JSONObject reply = new JSONObject(response);
        boolean success = reply.getString("statuscode").equals("SUCCESS");
        if (success) {
            new AppSession(context).saveValues(reply.getJSONObject(key));
        }
        return success;
    }

    static String errorMessage(VolleyError error) {
        NetworkResponse response = error.networkResponse;
        switch (response == null ? 0 : response.statusCode) {
            case 404:
                return AppConfig.NOT_FOUND_MESSAGE;
            case 500:
                return AppConfig.SERVER_ERROR_MESSAGE;
            case 503:
                return AppConfig.SERVICE_UNAVAILABLE_MESSAGE;
            case 504:
                return AppConfig.GATEWAY_TIMEOUT_MESSAGE;
            default:
                return AppConfig.DEFAULT_ERROR_MESSAGE;
        }
    }
}
