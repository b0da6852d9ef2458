/*
 * An immutable value for one status sheet: every field is final and set once by the constructor,
 * and the class has only getters, so a built instance never changes.
 */
package com.payu.ui.model.models;

import com.payu.base.models.PaymentOption;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * What a StatusBottomSheet shows, how long it stays, and what follows: an action of its own, or the
 * balance check of the payment option after an MPIN was set.
 */
public class SimpleStatusBottomSheetData {

    private final String title;
    private final String message;
    private final int statusIcon;
    private final int bgColor;
    private final long dismissInterval;
    private final Function0<Unit> postDelayAction;
    private final boolean setMPinSuccess;
    private final PaymentOption paymentOption;

    /**
     * Takes the values in field order. statusIcon and bgColor are resource ids, not a drawable or
     * a colour, and nothing is checked, so a null title or action is kept as given.
     */
    public SimpleStatusBottomSheetData(String title, String message, int statusIcon, int bgColor, long dismissInterval,
                                       Function0<Unit> postDelayAction, boolean setMPinSuccess, PaymentOption paymentOption) {
        this.title = title;
        this.message = message;
        this.statusIcon = statusIcon;
        this.bgColor = bgColor;
        this.dismissInterval = dismissInterval;
        this.postDelayAction = postDelayAction;
        this.setMPinSuccess = setMPinSuccess;
        this.paymentOption = paymentOption;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    /** A drawable resource. */
    public int getStatusIcon() {
        return statusIcon;
    }

    /** A colour resource. */
    public int getBgColor() {
        return bgColor;
    }

    /**
     * This is a long, like the delay that DelayUtils.runWithDelay takes, and postDelayAction is a
     * Function0 of the same kind that method runs.
     */
    public long getDismissInterval() {
        return dismissInterval;
    }

    public Function0<Unit> getPostDelayAction() {
        return postDelayAction;
    }

    public boolean isSetMPinSuccess() {
        return setMPinSuccess;
    }

    public PaymentOption getPaymentOption() {
        return paymentOption;
    }
}
