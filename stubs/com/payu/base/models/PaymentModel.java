/*
 * Stand-in for the PayU SDK's payment model (a type the checkout's listener receives).
 */
package com.payu.base.models;

public class PaymentModel {
}
