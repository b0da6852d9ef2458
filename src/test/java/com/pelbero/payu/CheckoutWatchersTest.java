/*
 * Checks that each OTP box's text watcher clears only its own error. Typing in the second box
 * empties and hides the second error while the first stays visible, until the first box is typed
 * in too. show attaches the fragment to a fresh CustomActivity with commitNow, so the fragment's
 * views exist as soon as it returns.
 */
package com.pelbero.payu;

import static org.junit.Assert.assertEquals;

import android.view.View;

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
    public void otpWatchersClearOnlyTheirOwnError() {
        OtpFragment otp = show(new OtpFragment());
        otp.errorTextTwo.setText("Wrong OTP");
        otp.errorTextTwo.setVisibility(View.VISIBLE);
        otp.errorTextOne.setText("Wrong OTP");
        otp.errorTextOne.setVisibility(View.VISIBLE);
        // Both errors are set visible first, so a watcher that cleared the wrong one would fail
        // the next asserts.
        otp.otpTwo.setText("42");
        assertEquals("", otp.errorTextTwo.getText().toString());
        assertEquals(View.GONE, otp.errorTextTwo.getVisibility());
        assertEquals(View.VISIBLE, otp.errorTextOne.getVisibility());
        otp.otpOne.setText("17");
        assertEquals(View.GONE, otp.errorTextOne.getVisibility());
    }
}
