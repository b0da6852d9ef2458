/*
 * An immutable pair of status and message, both fixed at construction; TransferRequestManager
 * builds one from a transfer's status and its message with the reference.
 */
package com.pelbero.model;

/**
 * Home screen data that an ActionListener may be handed along with the session; a money transfer's
 * outcome comes in it too: its status and message.
 */
public class HomeData {

    private final String status, message;

    public HomeData(String status, String message) {
        this.status = status;
        this.message = message;
    }

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
