/*
 * Posts a wallet history page request. Because there is no onSuccess override, the base onSuccess
 * stores a reply's "history" list in AppData.historyItems and reports "HISTORY", or "ELSE" when
 * the page is empty.
 */
package com.pelbero.requestmanager;

import android.content.Context;

import com.pelbero.listener.ResponseListener;

import java.util.Map;

/**
 * Fetches a page of the wallet history (HistoryAdapter's form of the request).
 */
public class WalletHistoryRequestManager extends RequestManager {

    private static WalletHistoryRequestManager instance;

    private WalletHistoryRequestManager(Context context) {
        super(context);
    }

    public static WalletHistoryRequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new WalletHistoryRequestManager(context);
        }
        return instance;
    }

    public void post(ResponseListener listener, String url, Map<String, String> params) {
        send(listener, url, params);
    }
}
