/*
 * TransferRequestManager gives data only with the TRANSFER tag and passes null otherwise, so check
 * the tag first.
 */
package com.pelbero.listener;

import com.pelbero.model.HomeData;

/**
 * Result of a money transfer: the reply's tag ("TRANSFER" when the bank answered), the server's
 * message, and the transfer's status and message (null for any other tag).
 */
public interface TransferListener {

    void onTransferResponse(String tag, String status, HomeData data);
}
