/*
 * Seven read-only text fields of one sent payment request, filled by name from the reply; the
 * amount stays a string.
 */
package com.pelbero.model;

/**
 * A payment request the user sent.
 */
public class PaymentItem {

    private String id, amount, mode, type, status, time, info;

    public String getId() {
        return id;
    }

    public String getAmount() {
        return amount;
    }

    public String getMode() {
        return mode;
    }

    public String getType() {
        return type;
    }

    public String getStatus() {
        return status;
    }

    public String getTime() {
        return time;
    }

    public String getInfo() {
        return info;
    }
}
