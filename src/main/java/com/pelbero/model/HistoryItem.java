/*
 * Seven read-only text fields of one wallet history row, filled by name from the reply; balance
 * and deduction stay strings, so any arithmetic needs parsing first.
 */
package com.pelbero.model;

/**
 * A row of the wallet history.
 */
public class HistoryItem {

    private String balance, status, deduction, transactionid, summary, time, action;

    public String getBalance() {
        return balance;
    }

    public String getStatus() {
        return status;
    }

    public String getDeduction() {
        return deduction;
    }

    public String getTransactionId() {
        return transactionid;
    }

    public String getSummary() {
        return summary;
    }

    public String getTime() {
        return time;
    }

    public String getAction() {
        return action;
    }
}
