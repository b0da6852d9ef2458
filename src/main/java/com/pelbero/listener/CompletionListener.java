/*
 * One callback handing over the HistoryItem whose request went through.
 */
package com.pelbero.listener;

import com.pelbero.model.HistoryItem;

/**
 * Tells a history screen that a row's request (a complaint) went through.
 */
public interface CompletionListener {

    void onCompleted(HistoryItem item);
}
