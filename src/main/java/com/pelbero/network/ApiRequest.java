/*
 * Wraps Volley's StringRequest as an uncached POST whose form body is the given parameter map.
 */
package com.pelbero.network;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.pelbero.config.AppConfig;

import java.util.Map;

/**
 * A form POST to the backend. The url is a path (AppConfig.*_URL) on AppConfig.BASE_URL; the reply is
 * delivered as a String.
 */
public class ApiRequest extends StringRequest {

    private final Map<String, String> params;

    public ApiRequest(String url, Map<String, String> params, Response.Listener<String> listener,
                      Response.ErrorListener errorListener) {
        super(Method.POST, AppConfig.BASE_URL + url,
                listener, errorListener);
        this.params = params;
        // Off so every reply comes from the server, never from Volley's cache.
        setShouldCache(false);
    }

    @Override
    protected Map<String, String> getParams() {
        // Volley form-encodes this map as the POST body. The map is kept, not copied, so changes
        // made before the request is sent show up in it.
        return params;
    }
}
