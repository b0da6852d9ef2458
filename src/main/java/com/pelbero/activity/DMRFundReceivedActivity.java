package com.pelbero.activity;

/**
 * The fund requests of the DMR wallet, opened from AddMoneyActivity's report tiles; for now the plainest
 * screen (PlainActivity).
 */
public class DMRFundReceivedActivity extends PlainActivity {
}
