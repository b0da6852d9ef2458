/*
 * Sends a logout request through the shared Volley queue and reports the server's answer to a
 * listener, without storing anything. A caller gets the single instance from getInstance and calls
 * logout, which keeps the listener in a field for the later Volley callbacks. onErrorResponse maps
 * network failures to messages by HTTP status, and handleResponse maps the JSON reply. Both a
 * successful and a failed logout reach the listener under the code "LOGOUT".
 */
package com.pelbero.requestmanager;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.pelbero.appsession.AppSession;
import com.pelbero.config.AppConfig;
import com.pelbero.listener.ResponseListener;
import com.pelbero.network.ApiRequest;
import com.pelbero.network.VolleySingleton;

import java.util.Map;

import org.json.JSONObject;

/**
 * Singleton that sends the logout request and reports its result.
 */
public class LogoutManager implements Response.Listener, Response.ErrorListener {

	public RequestQueue requestQueue;
	public static LogoutManager instance;
	public ResponseListener listener;
	public static AppSession appSession;
	public Context context;
	public static final String TAG = LogoutManager.class.getSimpleName();
	/**
	 * Holds the URL and parameter names of the latest request and is attached to every Crashlytics
	 * report; it reads "blank" until the first request.
	 */
	public String lastRequestInfo = "blank";

	public LogoutManager(Context context) {
		this.context = context.getApplicationContext();
		requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
	}

	public static LogoutManager getInstance(Context context) {
		if(instance == null) {
			instance = new LogoutManager(context);
			appSession = new AppSession(context);
		}
		return instance;
	}

	/**
	 * Sends the caller's map unchanged and only queues the request. The listener is replaced on
	 * every call, so a reply reports to the latest caller. The timeout and retry are the same as
	 * for login: up to 300000 ms, then one retry at 600000 ms.
	 */
	public void logout(ResponseListener listener, String url, Map map) {
		this.listener = listener;

		Request apiRequest = new ApiRequest(url, map, this, this);
		if (AppConfig.DEBUG) Log.e(TAG, url + map.toString());
		lastRequestInfo = url + map.keySet().toString();
		apiRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0F));
		requestQueue.add(apiRequest);

	}

	@Override
	public void onResponse(Object response) {
		handleResponse((String) response);
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		try {
			NetworkResponse networkResponse = error.networkResponse;
			if (networkResponse != null && networkResponse.data != null) {
				switch (networkResponse.statusCode) {
					case 404:
						listener.onResult("ERROR", AppConfig.NOT_FOUND_MESSAGE);
						break;
					case 500:
						listener.onResult("ERROR", AppConfig.SERVER_ERROR_MESSAGE);
						break;
					case 503:
						listener.onResult("ERROR", AppConfig.SERVICE_UNAVAILABLE_MESSAGE);
						break;
					case 504:
						listener.onResult("ERROR", AppConfig.GATEWAY_TIMEOUT_MESSAGE);
						break;
					default:
						listener.onResult("ERROR", AppConfig.DEFAULT_ERROR_MESSAGE);
						break;
				}
				if (AppConfig.DEBUG) Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
			} else {
				// No answer at all: a timeout or no connection
				listener.onResult("ERROR", AppConfig.DEFAULT_ERROR_MESSAGE);
			}
		} catch (Exception e) {
			e.printStackTrace();
			listener.onResult("ERROR", AppConfig.DEFAULT_ERROR_MESSAGE);
		}
		FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequestInfo+" "+error.toString()));
	}


	public void handleResponse(String response) {
		try {
			if (response.equals("null") || response.equals("") || response.equals("[]")) {
				listener.onResult("ELSE", "Server not Responding!");
			}
			else {
				JSONObject jsonObj = new JSONObject(response);
				String statuscode = jsonObj.getString("statuscode");
				String status = jsonObj.getString("status");

				// SUCCESS and FAILED both become "LOGOUT" with the server's status text, so the
				// listener can tell them apart only by that message. Any other code is passed
				// through as it is, but with the fixed message "Server not Responding!".
				if (statuscode.equals("SUCCESS")) {
					listener.onResult("LOGOUT", status);
				}
				else if (statuscode.equals("FAILED")) {
					listener.onResult("LOGOUT", status);
				}
				else {
					listener.onResult(statuscode, "Server not Responding!");
				}
			}
		} catch (Exception e) {
			listener.onResult("ERROR", "Something wrong happening!!");
			// Records the raw reply text rather than the exception, so the report shows what could
			// not be parsed.
			FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequestInfo+" "+response));
			if (AppConfig.DEBUG) Log.e(TAG, e.toString());

		}

		if (AppConfig.DEBUG) Log.e(TAG, "Response  :: "+response);
	}
}
