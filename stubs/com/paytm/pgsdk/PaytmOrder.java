/*
 * Stand-in for the Paytm payment SDK's order (not served by Maven Central).
 */
package com.paytm.pgsdk;

public class PaytmOrder {

    final String orderId;
    final String amount;

    public PaytmOrder(String orderId, String merchantId, String transactionToken, String amount, String callbackUrl) {
        this.orderId = orderId;
        this.amount = amount;
    }
}
