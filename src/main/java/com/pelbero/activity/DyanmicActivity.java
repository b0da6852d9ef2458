package com.pelbero.activity;

/**
 * A bill payment or recharge of the chosen operator, for the service type it is sent; for now the plainest screen (PlainActivity).
 */
public class DyanmicActivity extends PlainActivity {
}
