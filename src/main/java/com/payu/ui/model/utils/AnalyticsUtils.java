/*
 * Writes each checkout callback to Logcat at info level under the tag PayUCheckout, as the app's
 * package name, the word callback and the type's name.
 */
package com.payu.ui.model.utils;

import android.content.Context;
import android.util.Log;

/**
 * Logs the checkout's events.
 */
public final class AnalyticsUtils {

    public static final AnalyticsUtils INSTANCE = new AnalyticsUtils();

    public void logCPCallbackEventKibana(Context context, CPCallbackType type) {
        Log.i("PayUCheckout", context.getPackageName() + " callback " + type);
    }
}
