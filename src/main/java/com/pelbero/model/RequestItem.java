/*
 * Ten read-only text fields describing one incoming payment request: who sent it, how and how
 * much, into which account, when, and its reference. There are no setters, so the fields are
 * filled reflectively by name from the reply.
 */
package com.pelbero.model;

/**
 * A payment request a downline user sent to the user.
 */
public class RequestItem {

    private String id, username, name, paymentmode, amount, type, bank, accountnumber, time, reference;

    public String getId() {
        return id;
    }

    public String getUserName() {
        return username;
    }

    public String getName() {
        return name;
    }

    public String getPaymentMode() {
        return paymentmode;
    }

    public String getAmount() {
        return amount;
    }

    public String getType() {
        return type;
    }

    public String getBank() {
        return bank;
    }

    public String getAccountNumber() {
        return accountnumber;
    }

    public String getTime() {
        return time;
    }

    public String getReference() {
        return reference;
    }
}
