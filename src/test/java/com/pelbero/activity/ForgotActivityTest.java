/*
 * Robolectric tests cover the forgot-password screen, which is reached from the login screen's
 * forgot button. They check the username checks that run before any request, then the backend's
 * reply for an unknown number and for a known one. For a known user, the alert shows exactly the
 * password that the backend now stores.
 */
package com.pelbero.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import com.pelbero.BackendTest;
import com.pelbero.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import sweet.SweetAlert;

@RunWith(RobolectricTestRunner.class)
public class ForgotActivityTest extends BackendTest {

    private ForgotActivity openForgot() throws InterruptedException {
        // Starting from the login screen means the app info has arrived, so the username length
        // rule is already known.
        LoginActivity login = LoginActivityTest.startLogin();
        login.findViewById(R.id.btn_forgot).performClick();
        // The screen is built from the intent the login button started, not from a bare intent.
        return Robolectric.buildActivity(ForgotActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
    }

    private static void send(ForgotActivity activity, String username) {
        ((EditText) activity.findViewById(R.id.input_username)).setText(username);
        activity.findViewById(R.id.btn_forgot).performClick();
    }

    @Test
    public void usernameRules() throws Exception {
        ForgotActivity activity = openForgot();
        TextView error = activity.findViewById(R.id.error_username);
        // A single space counts as an empty username.
        send(activity, " ");
        assertEquals(activity.getString(R.string.err_msg_usernamep), error.getText().toString());
        // the app info's mobile-username rule asks for 10 characters
        send(activity, "98765");
        assertEquals(activity.getString(R.string.err_v_msg_name), error.getText().toString());
    }

    @Test
    public void resetGivesANewPasswordOnlyForAKnownUser() throws Exception {
        ForgotActivity activity = openForgot();
        send(activity, "9999999999");
        SweetAlert alert = awaitAlert();
        assertEquals(SweetAlert.ERROR_TYPE, alert.getAlertType());
        assertEquals("No account is registered with this mobile number", alert.getContentText());
        // The error alert is dismissed before the next send, so the alert awaited next is the new
        // reply's.
        alert.dismiss();

        send(activity, "9876543210");
        alert = awaitAlert();
        assertEquals(SweetAlert.SUCCESS_TYPE, alert.getAlertType());
        // The expected text uses the password read back from the backend after the reset.
        String password = server.user("9876543210").get("password").getAsString();
        assertEquals("Your new password is " + password, alert.getContentText());
    }
}
