package com.pelbero.activity;

/**
 * The fund requests of the main wallet, opened from AddMoneyActivity's report tiles; for now the plainest
 * screen (PlainActivity).
 */
public class FundReceivedActivity extends PlainActivity {
}
