/*
 * Stand-in for the PayU SDK's payment types (the PayU SDK is a billing service, not rebuilt).
 */
package com.payu.base.models;

public enum PaymentType {
    UPI, WALLET
}
