/*
 * Holds one transfer record as ten strings: its ids, date-time, amount, status, reinitiate value,
 * beneficiary account and remark. The amount and date are kept as unparsed text. No code here sets
 * the fields, so the getters return null until something outside fills them. This is a separate
 * class from com.pelbero.model.TransactionModel, and AppData holds lists of both.
 */
package com.pelbero.spdmr.transfermodel;

/**
 * A DMR money transfer of the SP sender.
 */
public class TransactionModel {

    private String transferId, mrTransId, topupTransId, transDateTime, amount, status, reinitiate, benefAccNo, originalTransId, remark;

    public String getTransferId() {
        return transferId;
    }

    public String getMrTransId() {
        return mrTransId;
    }

    public String getTopupTransId() {
        return topupTransId;
    }

    public String getTransDateTime() {
        return transDateTime;
    }

    public String getAmount() {
        return amount;
    }

    public String getStatus() {
        return status;
    }

    public String getReinitiate() {
        return reinitiate;
    }

    public String getBenefAccNo() {
        return benefAccNo;
    }

    public String getOriginalTransId() {
        return originalTransId;
    }

    public String getRemark() {
        return remark;
    }
}
