/*
 * Holds the nine text fields of a found bank account, from holder name, number and IFSC to branch,
 * address, state and city, plus a message. No constructor or setter in the class assigns them, so
 * each getter returns null until something outside fills the fields.
 */
package com.pelbero.spdmr.transfermodel;

/**
 * The bank account that a beneficiary validation found.
 */
public class AccountDetails {

    private String accountName, accountNumber, ifsc, bank, branch, address, state, city, message;

    public String getAccountName() {
        return accountName;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public String getIfsc() {
        return ifsc;
    }

    public String getBank() {
        return bank;
    }

    public String getBranch() {
        return branch;
    }

    public String getAddress() {
        return address;
    }

    public String getState() {
        return state;
    }

    public String getCity() {
        return city;
    }

    public String getMessage() {
        return message;
    }
}
