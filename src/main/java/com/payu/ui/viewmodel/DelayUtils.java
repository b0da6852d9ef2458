/*
 * Posts the task on a new main-looper Handler after delayMillis; no handle is returned, so a
 * posted task cannot be cancelled.
 */
package com.payu.ui.viewmodel;

import android.os.Handler;
import android.os.Looper;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Runs a task on the main thread after a delay.
 */
public final class DelayUtils {

    public static void runWithDelay(long delayMillis, Function0<Unit> task) {
        new Handler(Looper.getMainLooper()).postDelayed(task::invoke, delayMillis);
    }
}
