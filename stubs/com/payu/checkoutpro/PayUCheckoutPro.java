/*
 * Stand-in for the PayU checkout (a billing service, not rebuilt). open() does the host's part of a
 * wallet payment with the app's own com.payu.ui pieces: it registers the merchant's listener and the
 * API layer with SdkUiInitializer, shows LoaderBottomSheet and asks the merchant's hash listener for the
 * payment hash. Then the checkout's screen shows the merchant's logo (through FetchImageListener) and,
 * through PaymentViewModel.loadNextState, OtpFragment and then MPinFragment, each submitted by the user;
 * then StatusBottomSheet for the wallet, which closes itself and has DismissCallback check its balance
 * against the amount. The wallet's balance is 0 unless a test's own call to setWalletBalance() set it. Not
 * covered, the payment fails with its reason; covered, it is cancelled unless a test's own call to
 * payNextTransaction() asked it to pay: then the order is paid at the gateway stand-in. The outcome goes
 * through PaymentViewModel. Without a payment hash it reports an error.
 */
package com.payu.checkoutpro;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.payu.base.models.BaseApiLayer;
import com.payu.base.models.ErrorResponse;
import com.payu.base.models.ImageDetails;
import com.payu.base.models.PayUPaymentParams;
import com.payu.base.models.PaymentOption;
import com.payu.checkoutpro.models.PayUCheckoutProConfig;
import com.payu.ui.SdkUiInitializer;
import com.payu.ui.model.listeners.PayUCheckoutProListener;
import com.payu.ui.model.models.SimpleStatusBottomSheetData;
import com.payu.ui.view.fragments.sheets.FetchImageListener;
import com.payu.ui.view.fragments.sheets.ImageHost;
import com.payu.ui.view.fragments.sheets.LoaderBottomSheet;
import com.payu.ui.view.fragments.sheets.MPinFragment;
import com.payu.ui.view.fragments.sheets.OtpFragment;
import com.payu.ui.view.fragments.sheets.StatusBottomSheet;
import com.payu.ui.viewmodel.PaymentViewModel;
import com.payu.ui.viewmodel.SharedViewModel;
import com.pelbero.R;

import java.util.HashMap;

import server.PaymentGateway;

public class PayUCheckoutPro {

    private static boolean payNext;
    private static String walletBalance = "0";

    public static void payNextTransaction() {
        payNext = true;
    }

    /** The balance of the user's wallet at the gateway, for the next checkout. */
    public static void setWalletBalance(String balance) {
        walletBalance = balance;
    }

    public static void open(Activity activity, PayUPaymentParams params, PayUCheckoutProConfig config,
                            PayUCheckoutProListener listener) {
        FragmentActivity host = (FragmentActivity) activity;
        boolean paid = payNext;
        String balance = walletBalance;
        payNext = false;
        walletBalance = "0";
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
        String response = "{\"txnid\":\"" + transactionId + "\",\"amount\":\"" + params.getAmount() + "\"";
        new Handler(Looper.getMainLooper()).post(() -> {
            loader.dismiss();
            if (TextUtils.isEmpty(hashes.get("payment_hash"))) {
                viewModel.onError(new ErrorResponse("The payment hash is missing"));
                return;
            }
            LinearLayout screen = new LinearLayout(host);
            screen.setOrientation(LinearLayout.VERTICAL);
            screen.setBackgroundColor(Color.WHITE);
            screen.setClickable(true);
            ImageHost logo = new ImageHost();
            logo.imageView = new ImageView(host);
            screen.addView(logo.imageView);
            FrameLayout steps = new FrameLayout(host);
            steps.setId(View.generateViewId());
            screen.addView(steps);
            ((ViewGroup) host.findViewById(android.R.id.content)).addView(screen);
            new FetchImageListener(logo).onImageGenerated(
                    new ImageDetails(BitmapFactory.decodeResource(host.getResources(), config.getMerchantLogo())));

            viewModel.fragmentState.observe(host, model -> host.getSupportFragmentManager().beginTransaction()
                    .replace(steps.getId(), model.getFragment()).commitNow());
            OtpFragment otp = new OtpFragment();
            viewModel.loadNextState(otp);
            otp.submitButton.setOnClickListener(otpSubmit -> {
                MPinFragment mPin = new MPinFragment();
                viewModel.loadNextState(mPin);
                mPin.submitButton.setOnClickListener(mPinSubmit -> {
                    StatusBottomSheet status = new StatusBottomSheet();
                    status.statusData = new SimpleStatusBottomSheetData("MPIN verified", "Checking your wallet balance",
                            R.drawable.ic_success, R.color.colorPrimary, 2000, null, true, new PaymentOption(balance));
                    status.show(host.getSupportFragmentManager(), "PayUStatus");
                });
            });

            SharedViewModel shared = new ViewModelProvider(host).get(SharedViewModel.class);
            shared.sufficientBalance.observe(host, covered -> {
                shared.sufficientBalance.removeObservers(host);
                viewModel.fragmentState.removeObservers(host);
                screen.setVisibility(View.GONE);
                if (!covered) {
                    viewModel.onPaymentFailure(response + ",\"status\":\"failure\",\"error_Message\":\"Insufficient wallet balance\"}");
                } else if (paid) {
                    PaymentGateway.pay(transactionId);
                    viewModel.onPaymentSuccess(response + ",\"status\":\"success\"}");
                } else {
                    viewModel.onPaymentCancel();
                }
            });
        });
    }
}
