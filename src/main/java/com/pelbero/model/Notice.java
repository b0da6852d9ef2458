/*
 * A mutable message and type; the message can be read back, while the type can only be set here.
 */
package com.pelbero.model;

/**
 * A notice from the login reply: its text and its type.
 */
public class Notice {

    private String message;
    private String type;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setType(String type) {
        this.type = type;
    }
}
