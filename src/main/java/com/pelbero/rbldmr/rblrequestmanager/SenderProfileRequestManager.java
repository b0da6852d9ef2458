/*
 * Adds only its own lazily made singleton; requests and reply handling are inherited unchanged
 * from RemitterRequestManager.
 */
package com.pelbero.rbldmr.rblrequestmanager;

import android.content.Context;

/**
 * Fetches the RBL sender's profile and limit; its reply is read as RemitterRequestManager reads one.
 */
public class SenderProfileRequestManager extends RemitterRequestManager {

    /**
     * This field hides the parent's instance field, so both singletons can exist at once.
     */
    private static SenderProfileRequestManager instance;

    private SenderProfileRequestManager(Context context) {
        super(context);
    }

    public static SenderProfileRequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new SenderProfileRequestManager(context);
        }
        return instance;
    }
}
