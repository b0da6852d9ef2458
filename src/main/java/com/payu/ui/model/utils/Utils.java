/*
 * Validates checkout input through one shared instance.
 */
package com.payu.ui.model.utils;

/**
 * Checks on what the user types in the checkout.
 */
public final class Utils {

    public static final Utils INSTANCE = new Utils();

    /** An MPIN is four digits. */
    public boolean isValidMPin(String mPin) {
        // matches must cover the whole string: 1234 passes, while 12345 and 123 fail; a null mPin
        // throws.
        return mPin.matches("\\d{4}");
    }
}
