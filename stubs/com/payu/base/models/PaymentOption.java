/*
 * Stand-in for the PayU SDK's payment option: a wallet and its balance.
 */
package com.payu.base.models;

public class PaymentOption {

    private final String balance;

    public PaymentOption(String balance) {
        this.balance = balance;
    }

    public String getBalance() {
        return balance;
    }
}
