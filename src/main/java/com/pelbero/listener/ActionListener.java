/*
 * One callback with a session, a HomeData, a tag and a message; an implementer may use any of them
 * or none.
 */
package com.pelbero.listener;

import com.pelbero.appsession.AppSession;
import com.pelbero.model.HomeData;

/**
 * Tells a screen that the session's balances changed, so it shows them again.
 */
public interface ActionListener {

    void onAction(AppSession appSession, HomeData homeData, String tag, String message);
}
