/*
 * A lazily created singleton that owns one OkHttpClient, so every post shares that client's
 * connection pool and threads. post only builds the Call and never sends it; the caller must
 * execute or enqueue it.
 */
package com.pelbero.utils;

import com.pelbero.config.AppConfig;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * The app's OkHttp client, for the calls that post JSON to the backend.
 */
public class ApiClient {

    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private static ApiClient instance;
    private final OkHttpClient client = new OkHttpClient();

    public static ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    /** A POST of the JSON body to the path on AppConfig.BASE_URL, ready to enqueue. */
    public Call post(String url, String json) {
        // The path is appended to BASE_URL exactly as given, so any slash between the two must
        // come from one side or the other, for example "/login" when the base has no trailing
        // slash.
        return client.newCall(new Request.Builder().url(AppConfig.BASE_URL + url).post(RequestBody.create(json, JSON)).build());
    }
}
