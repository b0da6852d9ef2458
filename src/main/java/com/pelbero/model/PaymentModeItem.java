/*
 * Read-only name and code of one payment mode, filled by name from the reply.
 */
package com.pelbero.model;

/**
 * A way a credit or debit was paid (cash, UPI, ...), with the code the backend knows it by.
 */
public class PaymentModeItem {

    private String name, code;

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }
}
