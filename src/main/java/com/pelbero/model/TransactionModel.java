/*
 * Eleven read-only text fields of one history row. Charged and amount stay strings, and the row
 * carries three ids, txnid, optxnid and reqid, each returned as received.
 */
package com.pelbero.model;

/**
 * A row of the recharge and bill history.
 */
public class TransactionModel {

    private String name, provider, type, number, charged, amount, status, txnid, optxnid, reqid, timestamp;

    public String getName() {
        return name;
    }

    public String getProvider() {
        return provider;
    }

    public String getType() {
        return type;
    }

    public String getNumber() {
        return number;
    }

    public String getCharged() {
        return charged;
    }

    public String getAmount() {
        return amount;
    }

    public String getStatus() {
        return status;
    }

    public String getTxnId() {
        return txnid;
    }

    public String getOpTxnId() {
        return optxnid;
    }

    public String getReqId() {
        return reqid;
    }

    public String getTimestamp() {
        return timestamp;
    }
}
