package com.pelbero.activity;

/**
 * Pay by scanning a QR code, opened from the home screen; for now the plainest screen (PlainActivity).
 */
public class ScanPayActivity extends PlainActivity {
}
