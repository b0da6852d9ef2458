/*
 * One callback whose three arguments are plain Objects, so receivers must cast them.
 */
package com.pelbero.listener;

/**
 * Tells a payment request screen that a request was deleted, accepted or rejected.
 */
public interface CallbackListener {

    void onComplete(Object result, Object message, Object data);
}
