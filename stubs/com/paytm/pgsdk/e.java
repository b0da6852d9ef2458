/*
 * Stand-in for the Paytm payment SDK's order (not served by Maven Central), under the name the app uses.
 */
package com.paytm.pgsdk;

public class e {

    final String orderId;
    final String amount;

    public e(String orderId, String merchantId, String transactionToken, String amount, String callbackUrl) {
        this.orderId = orderId;
        this.amount = amount;
    }
}
