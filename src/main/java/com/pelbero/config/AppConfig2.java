package com.pelbero.config;

import android.content.Context;

/**
 * Configuration helper created by LoginActivity.
 */
public class AppConfig2 {

    public Context context;

    public AppConfig2(Context context) {
        this.context = context;
    }
}
