/*
 * Reuses FundReceivedActivity wholesale and changes only the wallet type sent with the
 * request-list fetch.
 */
package com.pelbero.activity;

/**
 * The payment requests downline users sent for the DMR wallet; the screen is FundReceivedActivity's.
 */
public class DMRFundReceivedActivity extends FundReceivedActivity {

    @Override
    protected String wallet() {
        return "dmr";
    }
}
