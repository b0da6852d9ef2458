/*
 * Sends a form POST through the shared Volley queue and turns the JSON reply into one listener
 * call of (code, message). send queues the request, and its success callback runs onReply, which
 * reads statuscode and status. For SUCCESS, onReply first offers the reply to onSuccess, the hook
 * that subclasses override to store data in AppData or AppSession and report their own code. Parse
 * failures are logged to Crashlytics and, like network errors, reach the listener as ERROR.
 */
package com.pelbero.requestmanager;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.pelbero.appsession.AppSession;
import com.pelbero.config.AppConfig;
import com.pelbero.listener.ResponseListener;
import com.pelbero.model.BankItem;
import com.pelbero.model.HistoryItem;
import com.pelbero.model.PaymentItem;
import com.pelbero.model.RequestItem;
import com.pelbero.network.ApiRequest;
import com.pelbero.spdmr.transfermodel.BeneficiaryModel;
import com.pelbero.spdmr.transfermodel.TransactionModel;
import com.pelbero.network.VolleySingleton;
import com.pelbero.utils.AppData;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Base of the request managers whose reply is {"statuscode": ..., "status": ...}: sends the form POST
 * and reports the code and the message to the ResponseListener.
 */
public class RequestManager {

    private static RequestManager instance;
    public final Context context;
    public final RequestQueue requestQueue;

    public RequestManager(Context context) {
        // The application context is kept because the instances are static and outlive any screen.
        this.context = context.getApplicationContext();
        requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
    }

    public static RequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new RequestManager(context);
        }
        return instance;
    }

    public void send(ResponseListener listener, String url, Map<String, String> params) {
        Request<String> request = new ApiRequest(url, params, response -> {
            try {
                onReply(listener, response);
            } catch (JSONException e) {
                FirebaseCrashlytics.getInstance().recordException(new Exception(url, e));
                listener.onResult("ERROR", "Something wrong happening!!!");
            }
        }, error -> listener.onResult("ERROR", errorMessage(error)));
        // Five-minute (300000 ms) timeout with one retry.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0F));
        requestQueue.add(request);
    }

    /** Reports the reply's code and message, unless onSuccess has told the listener of a SUCCESS. */
    protected void onReply(ResponseListener listener, String response) throws JSONException {
        JSONObject reply = new JSONObject(response);
        String statuscode = reply.getString("statuscode");
        // Short-circuit: onSuccess runs only for SUCCESS. For {"statuscode":"FAILED","status":"Low
        // balance"} the listener gets ("FAILED", "Low balance"). For a SUCCESS the hook did not
        // handle, it gets ("SUCCESS", status).
        if (!statuscode.equals("SUCCESS") || !onSuccess(listener, reply)) {
            listener.onResult(statuscode, reply.getString("status"));
        }
    }

    /**
     * Reads a SUCCESS reply's data; says whether it told the listener itself. Here a list reply's
     * list is kept in AppData and reported by its kind: bank details as "BANK", a wallet history
     * page as "HISTORY" ("ELSE" when it is empty), the user's own payment requests as "MYREQ", the
     * requests sent to the user as "REQUESTS", the money transfer sender's beneficiaries (the sender
     * kept in the session) as "BENEFICIARIES" and the DMR transactions as "DMRTRANSACTIONS".
     */
    protected boolean onSuccess(ResponseListener listener, JSONObject reply) throws JSONException {
        String code;
        // Keys are tested in this order and only the first match is handled, so a reply holding
        // both "history" and "requests" is treated as history.
        if (reply.has("banks")) {
            AppData.bankList = list(reply, "banks", BankItem[].class);
            code = "BANK";
        } else if (reply.has("history")) {
            AppData.historyItems = list(reply, "history", HistoryItem[].class);
            code = AppData.historyItems.isEmpty() ? "ELSE" : "HISTORY";
        } else if (reply.has("myrequests")) {
            AppData.paymentItems = list(reply, "myrequests", PaymentItem[].class);
            code = "MYREQ";
        } else if (reply.has("requests")) {
            AppData.requestItems = list(reply, "requests", RequestItem[].class);
            code = "REQUESTS";
        } else if (reply.has("beneficiaries")) {
            // The sender is saved first. If it is missing, the call throws and beneficiaryList is
            // left unchanged.
            keep(reply, "sender");
            AppData.beneficiaryList = list(reply, "beneficiaries", BeneficiaryModel[].class);
            code = "BENEFICIARIES";
        } else if (reply.has("dmrtransactions")) {
            AppData.transactionList = list(reply, "dmrtransactions", TransactionModel[].class);
            code = "DMRTRANSACTIONS";
        } else {
            // Returning false hands the reply back to onReply, which then reports ("SUCCESS",
            // status).
            return false;
        }
        listener.onResult(code, reply.getString("status"));
        return true;
    }

    /** The reply's list under the key, read with Gson. */
    protected static <T> List<T> list(JSONObject reply, String key, Class<T[]> type) throws JSONException {
        // getString gives the array's JSON text for Gson to parse. Copying into an ArrayList makes
        // the result resizable, since Arrays.asList is fixed-size.
        return new ArrayList<>(Arrays.asList(new Gson().fromJson(reply.getString(key), type)));
    }

    /** Keeps the reply's named object in AppSession. */
    protected void keep(JSONObject reply, String key) throws JSONException {
        // The value must be a JSON object; otherwise getJSONObject throws and the listener gets
        // ERROR.
        new AppSession(context).saveValues(reply.getJSONObject(key));
    }

    static String errorMessage(VolleyError error) {
        NetworkResponse response = error.networkResponse;
        // A missing networkResponse, as with a timeout or no connection, counts as 0 and falls to
        // the default message. So does any unlisted code, such as 401.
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
