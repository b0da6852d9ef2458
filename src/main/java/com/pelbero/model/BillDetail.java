/*
 * Four read-only text fields; the amount and both accept flags stay strings, so callers parse or
 * compare them themselves.
 */
package com.pelbero.model;

/**
 * A fetched bill.
 */
public class BillDetail {

    private String billamount, billstatus, acceptpayment, acceptpartpayment;

    public String getBillAmount() {
        return billamount;
    }

    public String getBillStatus() {
        return billstatus;
    }

    public String getAcceptPayment() {
        return acceptpayment;
    }

    public String getAcceptPartPayment() {
        return acceptpartpayment;
    }
}
