/*
 * Passes transaction callbacks on to the merchant listener and drives the checkout UI. The four
 * terminal callbacks (success, error, failure, cancel) run the same sequence. First loaderState is
 * set to true, then the SDK's API layer is reset if one exists, then the callback type is logged
 * to analytics. Last, the matching PayUCheckoutProListener method from SdkUiInitializer is called
 * if a listener is registered. loadNextState(Fragment) and loadRetryPaymentOption publish
 * navigation through the fragmentState and retryEvents LiveData.
 */
package com.payu.ui.viewmodel;

import android.app.Application;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;

import com.payu.base.listeners.BaseTransactionListener;
import com.payu.base.models.BaseApiLayer;
import com.payu.base.models.ErrorResponse;
import com.payu.base.models.PaymentModel;
import com.payu.ui.SdkUiInitializer;
import com.payu.ui.model.listeners.PayUCheckoutProListener;
import com.payu.ui.model.models.FragmentModel;
import com.payu.ui.model.utils.AnalyticsUtils;
import com.payu.ui.model.utils.CPCallbackType;
import com.payu.ui.model.utils.ViewUtils;

public final class PaymentViewModel extends BaseViewModel implements BaseTransactionListener {
    public final Application application;
    public final MutableLiveData<Event<Boolean>> retryEvents;
    public final MutableLiveData statusEvents;
    public final MutableLiveData cancelEvents;
    public final MutableLiveData navigationEvents;

    public PaymentViewModel(Application application) {
        super(application);
        this.application = application;
        this.retryEvents = new MutableLiveData<>();
        this.statusEvents = new MutableLiveData<>();
        this.cancelEvents = new MutableLiveData<>();
        this.navigationEvents = new MutableLiveData<>();
    }

    /**
     * A null fragment is ignored: no snackbar is dismissed and fragmentState keeps its value.
     */
    public void loadNextState(Fragment fragment) {
        if (fragment != null) {
            // The snackbar is dismissed before the new fragment is published, so it does not
            // remain over the next screen.
            ViewUtils.INSTANCE.dismissSnackBar();
            FragmentModel fragmentModel = new FragmentModel();
            fragmentModel.setFragment(fragment);
            fragmentModel.setTag("DynamicFragment");
            fragmentState.setValue(fragmentModel);
        }
    }

    public void loadRetryPaymentOption() {
        // The loader is set first, so its observers are updated before the retry event reaches its
        // own observers.
        loaderState.setValue(true);
        retryEvents.setValue(new Event<>(true));
    }

    /**
     * This overload does nothing with the payment model; only the Fragment overload changes
     * fragmentState.
     */
    public void loadNextState(PaymentModel paymentModel) {
    }

    public void onPaymentSuccess(Object response) {
        loaderState.setValue(true);
        SdkUiInitializer sdkUiInitializer = SdkUiInitializer.INSTANCE;
        BaseApiLayer apiLayer = sdkUiInitializer.getApiLayer();
        if (apiLayer != null) {
            // The layer is reset before the analytics log and before the merchant callback runs.
            apiLayer.reset();
        }
        AnalyticsUtils.INSTANCE.logCPCallbackEventKibana(application, CPCallbackType.Success);
        PayUCheckoutProListener checkoutProListener = sdkUiInitializer.getCheckoutProListener();
        if (checkoutProListener != null) {
            checkoutProListener.onPaymentSuccess(response);
        }
    }

    public void onError(ErrorResponse errorResponse) {
        // Unlike the other callbacks, this uses postValue, so it may be called off the main
        // thread. The loader update is applied later on the main thread, after this method
        // returns.
        loaderState.postValue(true);
        SdkUiInitializer sdkUiInitializer = SdkUiInitializer.INSTANCE;
        BaseApiLayer apiLayer = sdkUiInitializer.getApiLayer();
        if (apiLayer != null) {
            apiLayer.reset();
        }
        // Logs with the application context, while the other callbacks pass the Application
        // itself.
        AnalyticsUtils.INSTANCE.logCPCallbackEventKibana(application.getApplicationContext(), CPCallbackType.Error);
        PayUCheckoutProListener checkoutProListener = sdkUiInitializer.getCheckoutProListener();
        if (checkoutProListener != null) {
            checkoutProListener.onError(errorResponse);
        }
    }

    public void onPaymentFailure(Object response) {
        loaderState.setValue(true);
        SdkUiInitializer sdkUiInitializer = SdkUiInitializer.INSTANCE;
        BaseApiLayer apiLayer = sdkUiInitializer.getApiLayer();
        if (apiLayer != null) {
            apiLayer.reset();
        }
        AnalyticsUtils.INSTANCE.logCPCallbackEventKibana(application, CPCallbackType.Failure);
        PayUCheckoutProListener checkoutProListener = sdkUiInitializer.getCheckoutProListener();
        if (checkoutProListener != null) {
            checkoutProListener.onPaymentFailure(response);
        }
    }

    public void onPaymentCancel() {
        loaderState.setValue(true);
        SdkUiInitializer sdkUiInitializer = SdkUiInitializer.INSTANCE;
        BaseApiLayer apiLayer = sdkUiInitializer.getApiLayer();
        if (apiLayer != null) {
            apiLayer.reset();
        }
        AnalyticsUtils.INSTANCE.logCPCallbackEventKibana(application, CPCallbackType.Cancel);
        PayUCheckoutProListener checkoutProListener = sdkUiInitializer.getCheckoutProListener();
        if (checkoutProListener != null) {
            // A cancel arriving here is always reported to the merchant with the value true.
            checkoutProListener.onPaymentCancel(true);
        }
    }

    /**
     * Lets the merchant listener configure the WebView. With no listener registered, the call does
     * nothing.
     */
    public void setWebViewProperties(WebView webView, Object activityOrFragment) {
        PayUCheckoutProListener checkoutProListener = SdkUiInitializer.INSTANCE.getCheckoutProListener();
        if (checkoutProListener != null) {
            checkoutProListener.setWebViewProperties(webView, activityOrFragment);
        }
    }

    /**
     * Both loader hooks are empty, so in this view model the loader shows only through
     * loaderState.
     */
    public void showLoaderScreen(boolean show) {
    }

    public void showProgressDialog(boolean show) {
    }
}
