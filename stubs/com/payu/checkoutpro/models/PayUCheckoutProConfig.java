/*
 * Stand-in for the PayU SDK's checkout configuration. The checkout stand-in shows the merchant's logo;
 * the other options the app sets have no effect.
 */
package com.payu.checkoutpro.models;

import com.payu.base.models.PaymentMode;

import java.util.ArrayList;

/**
 * Only the logo is kept; other setters drop their argument, unlike the PayU SDK, which stores
 * each.
 */
public class PayUCheckoutProConfig {

    private int merchantLogo;

    public void setPaymentModesOrder(ArrayList<PaymentMode> paymentModes) {
    }

    public void setShowCbToolbar(boolean show) {
    }

    public void setAutoSelectOtp(boolean autoSelect) {
    }

    public void setAutoApprove(boolean autoApprove) {
    }

    public void setSurePayCount(int count) {
    }

    public void setShowExitConfirmationOnPaymentScreen(boolean show) {
    }

    public void setShowExitConfirmationOnCheckoutScreen(boolean show) {
    }

    public void setMerchantName(String name) {
    }

    public void setMerchantLogo(int logo) {
        merchantLogo = logo;
    }

    public int getMerchantLogo() {
        return merchantLogo;
    }

    public void setWaitingTime(int millis) {
    }

    public void setMerchantResponseTimeout(int millis) {
    }
}
