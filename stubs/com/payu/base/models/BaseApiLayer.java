/*
 * Stand-in for the PayU SDK's API layer: the payment in progress, until the checkout resets it.
 */
package com.payu.base.models;

public class BaseApiLayer {

    private PayUPaymentParams payUPaymentParams;

    public BaseApiLayer(PayUPaymentParams payUPaymentParams) {
        this.payUPaymentParams = payUPaymentParams;
    }

    public PayUPaymentParams getPayUPaymentParams() {
        return payUPaymentParams;
    }

    public void reset() {
        payUPaymentParams = null;
    }
}
