/*
 * Stand-in for the PayU SDK's transaction listener: the outcomes the checkout reports.
 */
package com.payu.base.listeners;

import com.payu.base.models.ErrorResponse;

public interface BaseTransactionListener {

    void onPaymentSuccess(Object response);

    void onPaymentFailure(Object response);

    void onPaymentCancel();

    void onError(ErrorResponse errorResponse);
}
