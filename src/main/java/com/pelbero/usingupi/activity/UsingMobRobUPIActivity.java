package com.pelbero.usingupi.activity;

import com.pelbero.activity.PlainActivity;

/**
 * Adding money by UPI, the home screen's add-money button; for now the plainest screen (PlainActivity).
 */
public class UsingMobRobUPIActivity extends PlainActivity {
}
