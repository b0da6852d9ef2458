/*
 * A lazily created singleton over RequestManager; sendRequest passes the listener, url and params
 * straight to the inherited send.
 */
package com.pelbero.machine;

import android.content.Context;

import com.pelbero.listener.ResponseListener;
import com.pelbero.requestmanager.RequestManager;

import java.util.Map;

/**
 * Asks for the status of the user's card machine.
 */
public class MachineRequest extends RequestManager {

    private static MachineRequest instance;

    private MachineRequest(Context context) {
        super(context);
    }

    public static MachineRequest getInstance(Context context) {
        // Only the first caller's context is used; later calls get the same instance whatever
        // context they pass.
        if (instance == null) {
            instance = new MachineRequest(context);
        }
        return instance;
    }

    public void sendRequest(ResponseListener listener, String url, Map<String, String> params) {
        send(listener, url, params);
    }
}
