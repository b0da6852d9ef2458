package com.pelbero.activity;

/**
 * The reports, opened from the home screen; for now the plainest screen (PlainActivity).
 */
public class ReportServicesActivity extends PlainActivity {
}
