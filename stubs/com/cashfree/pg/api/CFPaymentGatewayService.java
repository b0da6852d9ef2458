/*
 * Stand-in for the Cashfree payment SDK's gateway service (not served by Maven Central; a billing
 * service is not rebuilt). doPayment answers unpaid, a payment the user cancelled, unless a test's own
 * call to payNextTransaction() asked it to pay: then the order is paid at the gateway stand-in and the
 * checkout callback is asked to verify it.
 */
package com.cashfree.pg.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cashfree.pg.core.api.callback.CFCheckoutResponseCallback;
import com.cashfree.pg.core.api.exception.CFException;
import com.cashfree.pg.core.api.utils.CFErrorResponse;
import com.cashfree.pg.ui.api.CFDropCheckoutPayment;

import server.PaymentGateway;

public class CFPaymentGatewayService {

    private static final CFPaymentGatewayService INSTANCE = new CFPaymentGatewayService();
    private static boolean payNext;
    private CFCheckoutResponseCallback callback;

    public static CFPaymentGatewayService getInstance() {
        return INSTANCE;
    }

    public static void payNextTransaction() {
        payNext = true;
    }

    public void setCheckoutCallback(CFCheckoutResponseCallback callback) throws CFException {
        if (callback == null) {
            throw new CFException("no checkout callback");
        }
        this.callback = callback;
    }

    public void doPayment(Context context, CFDropCheckoutPayment payment) {
        boolean paid = payNext;
        payNext = false;
        String orderId = payment.getSession().getOrderId();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (paid) {
                PaymentGateway.pay(orderId);
                callback.onPaymentVerify(orderId);
            } else {
                callback.onPaymentFailure(new CFErrorResponse("Payment cancelled", "The payment was cancelled by the user"), orderId);
            }
        });
    }
}
