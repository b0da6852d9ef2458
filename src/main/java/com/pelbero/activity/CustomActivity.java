package com.pelbero.activity;

/**
 * The main screen a login leads to; for now the plainest screen (PlainActivity).
 */
public class CustomActivity extends PlainActivity {
}
