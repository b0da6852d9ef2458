/*
 * Wraps one reference in a final field that is set once at construction.
 */
package com.payu.ui.viewmodel;

/**
 * A value posted once through LiveData.
 */
public class Event<T> {

    public final T content;

    public Event(T content) {
        this.content = content;
    }
}
