/*
 * Holds two LiveData values that the screens of one activity observe. The balance methods only set
 * sufficientBalance to true or false; callers write screenName directly.
 */
package com.payu.ui.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.payu.base.models.PaymentOption;

/**
 * State the checkout's screens of one activity share: the screen on show, and whether the chosen
 * payment option's balance covers the payment.
 */
public class SharedViewModel extends ViewModel {

    public final MutableLiveData<String> screenName = new MutableLiveData<>();
    public final MutableLiveData<Boolean> sufficientBalance = new MutableLiveData<>();

    public void onBalanceSufficient(PaymentOption paymentOption) {
        // Uses setValue, so both balance methods must be called on the main thread.
        sufficientBalance.setValue(true);
    }

    public void onBalanceInsufficient(PaymentOption paymentOption, boolean showAddMoney) {
        sufficientBalance.setValue(false);
    }
}
