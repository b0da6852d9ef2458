/*
 * Drives the registration screen with Robolectric against the backend set up by BackendTest.
 * openRegister reaches the screen the way a user does, through the login screen's register button.
 * fill types all eight inputs in a fixed order and then presses register. One test walks the
 * validation messages field by field. The other registers, reads the generated password from the
 * success alert, logs in with it, and then shows that a second registration with the same number
 * is refused.
 */
package com.pelbero.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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
public class RegisterActivityTest extends BackendTest {

    /**
     * Starts the login screen, clicks its register button and builds RegisterActivity from the
     * intent that click recorded, so the screen gets whatever extras the login screen put on it.
     */
    private RegisterActivity openRegister() throws InterruptedException {
        LoginActivity login = LoginActivityTest.startLogin();
        login.findViewById(R.id.btn_reg).performClick();
        return Robolectric.buildActivity(RegisterActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
    }

    /**
     * values must hold at least eight strings, matched by position to the inputs array; fewer
     * throws ArrayIndexOutOfBoundsException. The click at the end means every call fills and also
     * submits.
     */
    private static void fill(RegisterActivity activity, String... values) {
        int[] inputs = {R.id.input_shopname, R.id.input_name, R.id.input_email, R.id.input_number,
                R.id.input_address, R.id.input_taluk, R.id.input_district, R.id.input_pincode};
        for (int i = 0; i < inputs.length; i++) {
            ((EditText) activity.findViewById(inputs[i])).setText(values[i]);
        }
        activity.findViewById(R.id.btn_reg).performClick();
    }

    /**
     * Reads the current text of the error TextView with the given id, which is empty while that
     * field has no error.
     */
    private static String error(RegisterActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void eachFieldIsCheckedInTurn() throws Exception {
        RegisterActivity activity = openRegister();
        // Each later call corrects the earlier fields so the next error surfaces, which shows the
        // checks run in field order: an empty shop name, then a malformed email, then a five-digit
        // number, then a three-digit pincode.
        fill(activity, "", "", "", "", "", "", "", "");
        assertEquals("Please enter the Outlet name", error(activity, R.id.error_shopname));
        fill(activity, "Shop", "Meena Iyer", "meena@", "", "", "", "", "");
        assertEquals(activity.getString(R.string.err_v_msg_email), error(activity, R.id.error_useremail));
        fill(activity, "Shop", "Meena Iyer", "meena@example.com", "98765", "", "", "", "");
        assertEquals(activity.getString(R.string.err_v_msg_number), error(activity, R.id.error_usernumber));
        fill(activity, "Shop", "Meena Iyer", "meena@example.com", "9811122233", "Main road", "North", "Central", "123");
        assertEquals(activity.getString(R.string.err_msg_pin), error(activity, R.id.error_pincode));
    }

    @Test
    public void registeredUserReturnsToLoginAndCanLogIn() throws Exception {
        RegisterActivity activity = openRegister();
        fill(activity, "Meena Stores", "Meena Iyer", "meena@example.com", "9811122233", "Main road", "North", "Central", "560001");
        SweetAlert alert = awaitAlert();
        assertEquals(activity.getString(R.string.success), alert.getTitleText());
        // The password appears only in the alert text, so the fixed prefix is stripped off to use
        // it for the login below.
        String password = alert.getContentText().replace("Registered. Your password is ", "");
        tap(alert, activity.getString(R.string.ok));
        Intent back = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // The login screen is built from the intent the register screen started, so it gets any
        // extras that intent carries.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, back).setup().get();
        LoginActivityTest.logIn(login, "9811122233", password);
        waitUntil(login::isFinishing);
        assertEquals(CustomActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        // the same number can't register twice
        activity = openRegister();
        // Same details as the first registration, so the only difference is that the number now
        // exists on the server.
        fill(activity, "Meena Stores", "Meena Iyer", "meena@example.com", "9811122233", "Main road", "North", "Central", "560001");
        assertEquals("This mobile number is already registered", awaitAlert().getContentText());
    }
}
