package com.pelbero.ipaydmr.activity;

import com.pelbero.activity.PlainActivity;

/**
 * Money transfer, the home screen's DMR tile; for now the plainest screen (PlainActivity).
 */
public class MoneyIPayActivity extends PlainActivity {
}
