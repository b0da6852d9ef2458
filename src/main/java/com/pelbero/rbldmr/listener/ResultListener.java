/*
 * Callback contract carrying an integer result, a message and a response string.
 */
package com.pelbero.rbldmr.listener;

public interface ResultListener {

    void onResult(int result, String message, String response);
}
