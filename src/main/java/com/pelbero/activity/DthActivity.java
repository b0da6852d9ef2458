package com.pelbero.activity;

/**
 * A DTH recharge with the chosen operator; for now the plainest screen (PlainActivity).
 */
public class DthActivity extends PlainActivity {
}
