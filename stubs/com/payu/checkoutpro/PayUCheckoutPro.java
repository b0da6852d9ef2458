/*
 * Stand-in for the PayU checkout (a billing service, not rebuilt). open() does the host's part: it
 * registers the merchant's listener and the API layer with SdkUiInitializer, shows LoaderBottomSheet,
 * asks the merchant's hash listener for the payment hash, and delivers the outcome through
 * PaymentViewModel. The payment is cancelled unless a test's own call to payNextTransaction() asked it
 * to pay: then the order is paid at the gateway stand-in. Without a payment hash it reports an error.
 */
package com.payu.checkoutpro;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.payu.base.models.BaseApiLayer;
import com.payu.base.models.ErrorResponse;
import com.payu.base.models.PayUPaymentParams;
import com.payu.checkoutpro.models.PayUCheckoutProConfig;
import com.payu.ui.SdkUiInitializer;
import com.payu.ui.model.listeners.PayUCheckoutProListener;
import com.payu.ui.view.fragments.sheets.LoaderBottomSheet;
import com.payu.ui.viewmodel.PaymentViewModel;

import java.util.HashMap;

import server.PaymentGateway;

public class PayUCheckoutPro {

    private static boolean payNext;

    public static void payNextTransaction() {
        payNext = true;
    }

    public static void open(Activity activity, PayUPaymentParams params, PayUCheckoutProConfig config,
                            PayUCheckoutProListener listener) {
        FragmentActivity host = (FragmentActivity) activity;
        boolean paid = payNext;
        payNext = false;
        SdkUiInitializer.INSTANCE.setCheckoutProListener(listener);
        SdkUiInitializer.INSTANCE.setApiLayer(new BaseApiLayer(params));
        LoaderBottomSheet loader = new LoaderBottomSheet();
        loader.show(host.getSupportFragmentManager(), "PayULoader");
        PaymentViewModel viewModel = new ViewModelProvider(host,
                ViewModelProvider.AndroidViewModelFactory.getInstance(host.getApplication())).get(PaymentViewModel.class);

        HashMap<String, String> hashRequest = new HashMap<>();
        hashRequest.put("hashName", "payment_hash");
        hashRequest.put("hashString", params.getPaymentHashString());
        HashMap<String, String> hashes = new HashMap<>();
        listener.generateHash(hashRequest, hashes::putAll);

        String transactionId = params.getTransactionId();
        String response = "{\"txnid\":\"" + transactionId + "\",\"amount\":\"" + params.getAmount() + "\"}";
        new Handler(Looper.getMainLooper()).post(() -> {
            loader.dismiss();
            if (TextUtils.isEmpty(hashes.get("payment_hash"))) {
                viewModel.onError(new ErrorResponse("The payment hash is missing"));
            } else if (paid) {
                PaymentGateway.pay(transactionId);
                viewModel.onPaymentSuccess(response);
            } else {
                viewModel.onPaymentCancel();
            }
        });
    }
}
