/*
 * Read-only holder of five text fields. With no setters or constructor, the fields can only be
 * filled reflectively by name, so each field name must match its reply key.
 */
package com.pelbero.model;

/**
 * A bank account the user can pay into, from the bank details reply.
 */
public class BankItem {

    private String bankname, holder, accountnumber, ifsc, branch;

    public String getBankName() {
        return bankname;
    }

    public String getHolder() {
        return holder;
    }

    public String getAccountNumber() {
        return accountnumber;
    }

    public String getIfsc() {
        return ifsc;
    }

    public String getBranch() {
        return branch;
    }
}
