/*
 * Stand-in for the Paytm payment SDK's service (not served by Maven Central; a billing service is not
 * rebuilt): getProductionService() gives the service, initialize(order, certificate) takes the order,
 * startPaymentTransaction(...) runs the transaction. It answers unpaid, a transaction the user cancelled, unless a test's own
 * call to payNextTransaction() asked it to pay: then the order is paid at the gateway stand-in and the
 * response says TXN_SUCCESS.
 */
package com.paytm.pgsdk;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import server.PaymentGateway;

public class PaytmPGService {

    private static boolean payNext;
    private PaytmOrder order;

    public static void payNextTransaction() {
        payNext = true;
    }

    public static PaytmPGService getProductionService() {
        return new PaytmPGService();
    }

    public void initialize(PaytmOrder order, Object clientCertificate) {
        this.order = order;
    }

    public void startPaymentTransaction(Context context, boolean hideHeader, boolean sendAllChecksumResponseParams,
                                        PaytmPaymentTransactionCallback callback) {
        boolean paid = payNext;
        payNext = false;
        Bundle response = new Bundle();
        response.putString("ORDERID", order.orderId);
        response.putString("TXNAMOUNT", order.amount);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (paid) {
                PaymentGateway.pay(order.orderId);
                response.putString("STATUS", "TXN_SUCCESS");
                callback.onTransactionResponse(response);
            } else {
                response.putString("STATUS", "TXN_FAILURE");
                callback.onTransactionCancel("Transaction cancelled by the user", response);
            }
        });
    }
}
