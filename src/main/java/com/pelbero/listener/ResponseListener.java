/*
 * One callback of two strings; receivers branch on the result code's exact text.
 */
package com.pelbero.listener;

/**
 * Result of a request manager's call: a result code (SUCCESS, FAILED, ERROR, ...) and the server's message.
 */
public interface ResponseListener {

    void onResult(String result, String message);
}
