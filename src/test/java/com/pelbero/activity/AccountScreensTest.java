/*
 * Tests of the account menu screens, each starting from a fresh login through openHome. They cover
 * password-change validation and its effect on the next login, feedback validation and offline
 * handling, contact details refreshed from the backend with a call intent, and the DTH toll-free
 * dialer link. Field errors are read from TextInputLayouts, alerts through awaitAlert, and stored
 * feedback from the server.
 */
package com.pelbero.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.pelbero.BackendTest;
import com.pelbero.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import sweet.SweetAlert;

@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest extends BackendTest {

    /**
     * Shared with BackOfficeScreensTest through a static import. It only sets the text, so
     * validation runs only when the test clicks the screen's button.
     */
    static void type(android.app.Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Returns null when the layout shows no error, which the assertNull checks rely on.
     */
    static CharSequence error(android.app.Activity activity, int layout) {
        return ((TextInputLayout) activity.findViewById(layout)).getError();
    }

    @Test
    public void changedPasswordIsTheOneTheNextLoginNeeds() throws Exception {
        CustomActivity home = openHome("9876543210", "secret123");
        ChangePasswordActivity screen = fromMenu(home, R.id.action_change_password);
        // Each click is expected to report the first field that is still wrong: the old password,
        // then the new one, then the mismatched confirmation.
        screen.findViewById(R.id.recharge).performClick();
        assertEquals(screen.getString(R.string.err_msg_old), error(screen, R.id.input_layout_old));
        type(screen, R.id.input_old, "secret123");
        screen.findViewById(R.id.recharge).performClick();
        assertEquals(screen.getString(R.string.err_msg_new), error(screen, R.id.input_layout_new));
        type(screen, R.id.input_new, "newpass99");
        type(screen, R.id.input_conf, "newpass98");
        screen.findViewById(R.id.recharge).performClick();
        assertEquals(screen.getString(R.string.err_msg_conf), error(screen, R.id.input_layout_conf));
        // The new-password error from the earlier click must be cleared once that field is valid.
        assertNull(error(screen, R.id.input_layout_new));

        // A wrong old password passes the local checks and is refused only after the request, with
        // an alert rather than a field error.
        type(screen, R.id.input_old, "wrong");
        type(screen, R.id.input_new, "newpass99");
        type(screen, R.id.input_conf, "newpass99");
        screen.findViewById(R.id.recharge).performClick();
        assertEquals("The old password is wrong", awaitAlert().getContentText());
        // Dismissed so that the next awaitAlert waits for a new dialog instead of returning this
        // one.
        ShadowDialog.getLatestDialog().dismiss();

        type(screen, R.id.input_old, "secret123");
        type(screen, R.id.input_new, "newpass99");
        type(screen, R.id.input_conf, "newpass99");
        screen.findViewById(R.id.recharge).performClick();
        // On success, both this screen and the main screen finish and the login screen is started,
        // so the user must log in again.
        waitUntil(screen::isFinishing);
        assertTrue(home.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // openHome waits for the banners, so it returns only if the new password is accepted;
        // otherwise it times out after ten seconds.
        openHome("9876543210", "newpass99");
    }

    @Test
    public void feedbackNeedsTextAndACategory() throws Exception {
        FeedbackActivity screen = fromMenu(openHome("9876543210", "secret123"), R.id.action_feedback);
        screen.findViewById(R.id.btn_submit).performClick();
        assertEquals(screen.getString(R.string.err_msg_text), error(screen, R.id.input_layout_text));
        type(screen, R.id.input_text, "Recharges are quick");
        screen.findViewById(R.id.btn_submit).performClick();
        assertEquals(screen.getString(R.string.select_feed), awaitAlert().getContentText());
        ShadowDialog.getLatestDialog().dismiss();
        // Neither refusal so far reached the server, because both are local checks.
        assertEquals(0, server.feedback().size());

        // Position 1 is the category that the server records as "Recharge", as asserted at the
        // end.
        screen.feedbackSpinner.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        // offline, nothing is sent and the text stays
        ConnectivityManager network = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is saved so it can be restored; setting it to null makes the
        // screen see no active network.
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        screen.findViewById(R.id.btn_submit).performClick();
        assertEquals(screen.getString(R.string.network_conn), awaitAlert().getContentText());
        assertEquals("Recharges are quick", screen.inputText.getText().toString());
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(network).setActiveNetworkInfo(online);
        screen.findViewById(R.id.btn_submit).performClick();
        assertEquals("Thank you for your feedback", awaitAlert().getContentText());
        // The text field is emptied only after a successful send.
        assertEquals("", screen.inputText.getText().toString());
        assertEquals("Recharge", server.feedback().get(0).getAsJsonObject().get("category").getAsString());
        assertEquals("Recharges are quick", server.feedback().get(0).getAsJsonObject().get("feedback").getAsString());
    }

    @Test
    public void contactDetailsAreShownThenRefreshedAndCalled() throws Exception {
        CustomActivity home = openHome("9876543210", "secret123");
        shadowOf(home).clickMenuItem(R.id.action_contact_us);
        Intent intent = shadowOf(home).getNextStartedActivity();
        // Only create runs, not setup, so the first assertion sees what onCreate filled in; the
        // refreshed hours arrive later from the backend.
        ContactUsActivity screen = Robolectric.buildActivity(ContactUsActivity.class, intent).create().get();
        // the app info's details first
        assertEquals("9 AM to 9 PM", ((TextView) screen.findViewById(R.id.support_hour)).getText().toString());
        // The changed text shows that the reply has replaced the initial value.
        waitUntil(() -> ((TextView) screen.findViewById(R.id.support_hour)).getText().toString().equals("8 AM to 10 PM, all days"));
        assertEquals("18004561234", ((TextView) screen.findViewById(R.id.customer_care_dth)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_customer).getVisibility());
        // The button dials the number just shown, as an ACTION_CALL with a tel: URI.
        screen.findViewById(R.id.btn_customer).performClick();
        Intent call = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:18004561234", call.getDataString());
    }

    @Test
    public void dthTollFreeNumberOpensTheDialer() throws Exception {
        DthTollfreeActivity screen = fromMenu(openHome("9876543210", "secret123"), R.id.action_dth_tollfree);
        // Unlike the contact screen, this uses ACTION_VIEW, so the dialer opens with the number
        // instead of placing the call.
        screen.findViewById(R.id.dishtv_one).performClick();
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals("tel:18602583474", dial.getDataString());
    }
}
