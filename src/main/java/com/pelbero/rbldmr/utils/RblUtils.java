/*
 * Holds the limits for one transfer as strings of whole rupees, from 100 to 25000, and builds the
 * user-facing limit messages from those same getters.
 */
package com.pelbero.rbldmr.utils;

/**
 * RBL money transfer rules.
 */
public class RblUtils {

    /** The smallest and the largest amount of one transfer, in whole rupees. */
    public static class AmountLimits {

        public static String getMinAmount() {
            return "100";
        }

        public static String getMaxAmount() {
            return "25000";
        }

        public static String getMinAmountMessage() {
            // Reuses the getter, so the text always matches the limit, giving "The minimum amount
            // is ₹ 100".
            return "The minimum amount is \u20b9 " + getMinAmount();
        }

        public static String getMaxAmountMessage() {
            return "The maximum amount is \u20b9 " + getMaxAmount();
        }
    }
}
