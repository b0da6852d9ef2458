/*
 * Stand-in for the PayU SDK's merchant listener: the hashes the checkout asks for, and its outcome.
 */
package com.payu.ui.model.listeners;

import android.webkit.WebView;

import com.payu.base.models.ErrorResponse;

import java.util.HashMap;

public interface PayUCheckoutProListener {

    void generateHash(HashMap<String, String> hashMap, PayUHashGenerationListener hashGenerationListener);

    void onPaymentSuccess(Object response);

    void onPaymentFailure(Object response);

    void onPaymentCancel(boolean isTxnInitiated);

    void onError(ErrorResponse errorResponse);

    void setWebViewProperties(WebView webView, Object bank);
}
