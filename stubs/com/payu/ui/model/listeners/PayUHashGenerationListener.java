/*
 * Stand-in for the PayU SDK's hash callback: the merchant answers a hash request through it.
 */
package com.payu.ui.model.listeners;

import java.util.HashMap;

public interface PayUHashGenerationListener {

    void onHashGenerated(HashMap<String, String> hashes);
}
