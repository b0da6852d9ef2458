/*
 * Stand-in for the Paytm payment SDK's transaction callback: the client, UI, network and page errors,
 * the cancelled transaction, and the transaction's response.
 */
package com.paytm.pgsdk;

import android.os.Bundle;

public interface PaytmPaymentTransactionCallback {

    void clientAuthenticationFailed(String message);

    void someUIErrorOccurred(String message);

    void networkNotAvailable();

    void onErrorLoadingWebPage(int code, String message, String url);

    void onTransactionCancel(String message, Bundle response);

    void onTransactionResponse(Bundle response);
}
