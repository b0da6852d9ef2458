/*
 * Stand-in for the PayU SDK's payment parameters, with the builder the app calls. The stand-in reads
 * what the payment hash is made of.
 */
package com.payu.base.models;

import java.util.HashMap;

public class PayUPaymentParams {

    private String amount, key, productInfo, transactionId, firstName, email;

    public String getAmount() {
        return amount;
    }

    public String getTransactionId() {
        return transactionId;
    }

    /** The string the payment hash is made from: key|txnid|amount|productinfo|firstname|email|udf1..udf5||||||. */
    public String getPaymentHashString() {
        return key + "|" + transactionId + "|" + amount + "|" + productInfo + "|" + firstName + "|" + email
                + "|udf1|udf2|udf3|udf4|udf5||||||";
    }

    public static class Builder {

        private final PayUPaymentParams params = new PayUPaymentParams();

        public Builder setAmount(String amount) {
            params.amount = amount;
            return this;
        }

        /**
         * This setter drops its value, as do the phone, success URL, failure URL, user credential,
         * additional and SI setters, unlike the PayU SDK, whose params keep them for its checkout.
         */
        public Builder setIsProduction(boolean production) {
            return this;
        }

        public Builder setKey(String key) {
            params.key = key;
            return this;
        }

        public Builder setProductInfo(String productInfo) {
            params.productInfo = productInfo;
            return this;
        }

        public Builder setPhone(String phone) {
            return this;
        }

        public Builder setTransactionId(String transactionId) {
            params.transactionId = transactionId;
            return this;
        }

        public Builder setFirstName(String firstName) {
            params.firstName = firstName;
            return this;
        }

        public Builder setEmail(String email) {
            params.email = email;
            return this;
        }

        public Builder setSurl(String successUrl) {
            return this;
        }

        public Builder setFurl(String failureUrl) {
            return this;
        }

        public Builder setUserCredential(String userCredential) {
            return this;
        }

        public Builder setAdditionalParams(HashMap<String, Object> additionalParams) {
            return this;
        }

        public Builder setPayUSIParams(Object siParams) {
            return this;
        }

        public PayUPaymentParams build() {
            return params;
        }
    }
}
