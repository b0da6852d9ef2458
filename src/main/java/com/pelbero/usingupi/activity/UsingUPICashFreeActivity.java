package com.pelbero.usingupi.activity;

import com.pelbero.activity.PlainActivity;

/**
 * Adding money by UPI through Cashfree; for now the plainest screen (PlainActivity).
 */
public class UsingUPICashFreeActivity extends PlainActivity {
}
