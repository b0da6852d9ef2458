package com.pelbero.activity;

/**
 * A new DTH connection with the chosen operator; for now the plainest screen (PlainActivity).
 */
public class DTHCActivity extends PlainActivity {
}
