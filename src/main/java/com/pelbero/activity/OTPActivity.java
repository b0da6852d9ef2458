package com.pelbero.activity;

/**
 * The login OTP step (a LOGINOTP reply leads here); the plainest screen (PlainActivity).
 */
public class OTPActivity extends PlainActivity {
}
