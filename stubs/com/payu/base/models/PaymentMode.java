/*
 * Stand-in for the PayU SDK's payment mode: a type and a named option, for the order the checkout lists them in.
 */
package com.payu.base.models;

public class PaymentMode {

    public PaymentMode(PaymentType type, String name) {
    }
}
