package com.pelbero.payu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.payu.ui.view.fragments.sheets.MPinFragment;
import com.payu.ui.view.fragments.sheets.OtpFragment;
import com.pelbero.activity.CustomActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CheckoutWatchersTest {

    private static <T extends androidx.fragment.app.Fragment> T show(T fragment) {
        CustomActivity host = Robolectric.buildActivity(CustomActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    @Test
    public void otpWatchersClearTheirOwnErrorAndSubmitWaitsForAllFields() {
        OtpFragment otp = show(new OtpFragment());
        otp.errorTextTwo.setText("Wrong OTP");
        otp.errorTextTwo.setVisibility(View.VISIBLE);
        otp.errorTextOne.setText("Wrong OTP");
        otp.errorTextOne.setVisibility(View.VISIBLE);
        otp.otpTwo.setText("42");
        assertEquals("", otp.errorTextTwo.getText().toString());
        assertEquals(View.GONE, otp.errorTextTwo.getVisibility());
        assertEquals(View.VISIBLE, otp.errorTextOne.getVisibility());
        otp.otpOne.setText("17");
        assertEquals(View.GONE, otp.errorTextOne.getVisibility());
        assertFalse(otp.submitButton.isEnabled());
        otp.otpThree.setText("9");
        assertTrue(otp.submitButton.isEnabled());
    }

    @Test
    public void mPinWatcherEnablesSubmitOnlyForAValidMPin() {
        MPinFragment mPin = show(new MPinFragment());
        mPin.errorText.setVisibility(View.VISIBLE);
        mPin.mPinInput.setText("12");
        assertEquals(View.GONE, mPin.errorText.getVisibility());
        assertFalse(mPin.submitButton.isEnabled());
        mPin.mPinInput.setText("1234");
        assertTrue(mPin.submitButton.isEnabled());
        mPin.mPinInput.setText("12a4");
        assertFalse(mPin.submitButton.isEnabled());
    }
}
