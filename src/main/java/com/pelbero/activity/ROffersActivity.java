package com.pelbero.activity;

/**
 * An operator's recharge offers; for now the plainest screen (PlainActivity).
 */
public class ROffersActivity extends PlainActivity {
}
