package com.pelbero.activity;

/**
 * A prepaid recharge with the chosen operator; for now the plainest screen (PlainActivity).
 */
public class PrepaidActivity extends PlainActivity {
}
