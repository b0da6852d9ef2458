/*
 * Robolectric tests drive the launcher login screen against the local backend. startLogin waits
 * until the support number is stored, which shows that Remote Config and the app info have both
 * arrived; only then are the login and register buttons live. logIn fills both fields and taps
 * login, and awaitNextActivity waits for the screen to finish before reading the intent it
 * started. Together the tests cover the reply types (success, OTP, profile, failed, blocked,
 * unreadable, none), remember-me on relaunch, field validation, and the screen's extra buttons.
 * startLogin and logIn are public so other test classes can use them.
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
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pelbero.BackendTest;
import com.pelbero.R;
import com.pelbero.appsession.AppSession;
import com.pelbero.config.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import sweet.SweetAlert;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends BackendTest {

    /** The launcher screen, once Remote Config and the app info have arrived. */
    public static LoginActivity startLogin() throws InterruptedException {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Polling the stored support number stands in for "configured", because the app info
        // writes it to the session.
        waitUntil(() -> !new AppSession(activity).getSupportNumber().isEmpty());
        return activity;
    }

    public static void logIn(LoginActivity activity, String username, String password) {
        ((EditText) activity.findViewById(R.id.input_username)).setText(username);
        ((EditText) activity.findViewById(R.id.input_password)).setText(password);
        // No wait is done here; callers wait for an alert or for the screen to finish.
        activity.findViewById(R.id.btn_login).performClick();
    }

    private static Intent awaitNextActivity(LoginActivity activity) throws InterruptedException {
        // Waiting for finishing comes first, because the next activity is started only once the
        // reply has been handled.
        waitUntil(activity::isFinishing);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void startEnablesLoginOnlyOnceConfigured() throws Exception {
        LoginActivity activity = startLogin();
        Button login = activity.findViewById(R.id.btn_login);
        assertEquals("LOGIN", login.getText().toString());
        // Both login and register become clickable only after configuration.
        assertTrue(login.isClickable() && activity.findViewById(R.id.btn_reg).isClickable());
        // The stored base URL is the one Remote Config supplied, which points at the test server.
        assertEquals(server.url(), new AppSession(activity).getBaseUrl());

        // Remote Config without a base URL leaves the app unconfigured: the buttons stay off
        System.clearProperty("remoteconfig.base_url");
        // The stored session prefs are wiped with a synchronous commit, so the earlier base URL
        // can't configure the new screen.
        activity.getSharedPreferences("app_session", 0).edit().clear().commit();
        LoginActivity unconfigured = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The test waits until the button text leaves the fetching label, which means the
        // configuration attempt has ended.
        waitUntil(() -> !((Button) unconfigured.findViewById(R.id.btn_login)).getText().toString().equals(unconfigured.getString(R.string.fetching)));
        login = unconfigured.findViewById(R.id.btn_login);
        assertEquals(unconfigured.getString(R.string.something_try), login.getText().toString());
        // Unconfigured, neither login nor forgot responds to taps.
        assertFalse(login.isClickable() || unconfigured.findViewById(R.id.btn_forgot).isClickable());
    }

    @Test
    public void offlineStartShowsNetworkToast() {
        // With no active network the screen doesn't try to fetch, so it can be asserted at once
        // without waiting.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(activity.getString(R.string.network_conn), ShadowToast.getTextOfLatestToast());
        // The button keeps the fetching label because nothing replaces it offline.
        assertEquals(activity.getString(R.string.fetching), ((Button) activity.findViewById(R.id.btn_login)).getText().toString());
    }

    @Test
    public void loginReachesCustomActivityAndSavesTheSession() throws Exception {
        LoginActivity activity = startLogin();
        logIn(activity, "9876543210", "secret123");
        Intent next = awaitNextActivity(activity);
        assertEquals(CustomActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        AppSession session = new AppSession(activity);
        // The profile name from the login reply is saved in the session.
        assertEquals("Asha Rao", session.getProfileName());
    }

    /** The app started again from its launcher. */
    private static LoginActivity launch() {
        // The launcher intent is rebuilt from the package, so the screen starts as it would from
        // the home screen.
        Context context = RuntimeEnvironment.getApplication();
        return Robolectric.buildActivity(LoginActivity.class,
                context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())).setup().get();
    }

    @Test
    public void rememberedLoginStartsAtTheMainScreen() throws Exception {
        LoginActivity activity = startLogin();
        // Remember-me is ticked before logging in, so the session outlives the next launch.
        activity.findViewById(R.id.remember).performClick();
        logIn(activity, "9876543210", "secret123");
        awaitNextActivity(activity);
        LoginActivity start = launch();
        // A remembered user makes the launcher screen finish at once and go straight to the main
        // screen.
        assertTrue(start.isFinishing());
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(CustomActivity.class.getName(), next.getComponent().getClassName());
        CustomActivity home = Robolectric.buildActivity(CustomActivity.class, next).setup().get();
        assertEquals("Asha Rao", home.toolbar.getTitle().toString());
        // The main screen rebuilds the name and both balances from the stored session.
        assertEquals("Main ₹ 1500.00  ·  DMR ₹ 250.00", home.toolbar.getSubtitle().toString());
    }

    @Test
    public void loginWithoutRememberMeStartsAtTheLoginScreenAgain() throws Exception {
        LoginActivity activity = startLogin();
        logIn(activity, "9876543210", "secret123");
        awaitNextActivity(activity);
        LoginActivity start = launch();
        // Without remember-me the launcher stays on the login screen.
        assertFalse(start.isFinishing());
        // The stored user id is empty after that relaunch.
        assertEquals("", new AppSession(start).getUserId());
    }

    @Test
    public void otpAndProfileRepliesRouteToTheirScreens() throws Exception {
        LoginActivity activity = startLogin();
        // This user's login reply asks for OTP, so the next screen is the OTP screen.
        logIn(activity, "9123456789", "otp12345");
        assertEquals(OTPActivity.class.getName(), awaitNextActivity(activity).getComponent().getClassName());

        // a user with neither name nor email is sent to complete the profile
        activity = startLogin();
        logIn(activity, "9555512345", "profile1");
        Intent next = awaitNextActivity(activity);
        assertEquals(ProfileActivity.class.getName(), next.getComponent().getClassName());
        // The extra tells the profile screen that it was opened from login.
        assertTrue(next.getBooleanExtra(AppConfig.EXTRA_FROM_LOGIN, false));
    }

    @Test
    public void failedAndErrorRepliesShowTheServersText() throws Exception {
        LoginActivity activity = startLogin();
        logIn(activity, "9876543210", "wrong-password");
        SweetAlert alert = awaitAlert();
        // A failed login is shown as an error alert with the backend's text.
        assertEquals(SweetAlert.ERROR_TYPE, alert.getAlertType());
        assertEquals("Invalid username or password", alert.getContentText());
        alert.dismiss();

        logIn(activity, "9000000001", "blocked1");
        alert = awaitAlert();
        // A blocked account is shown as a warning, and the screen stays open.
        assertEquals(SweetAlert.WARNING_TYPE, alert.getAlertType());
        assertEquals("This account is blocked, please call support", alert.getContentText());
        assertFalse(activity.isFinishing());
        alert.dismiss();

        // a reply the app can't read: an error, and the crash log gets none of the reply
        server.user("9876543210").addProperty("kyc", "pending");
        logIn(activity, "9876543210", "secret123");
        // The unreadable reply gets a fixed generic message instead of the backend's text.
        assertEquals("Something wrong happening!!!", awaitAlert().getContentText());
        // Stack traces logged under the Crashlytics tag must not contain the payumerchantsalt
        // field from the reply.
        assertTrue(ShadowLog.getLogsForTag("Crashlytics").stream().noneMatch(log -> Log.getStackTraceString(log.throwable).contains("payumerchantsalt")));
        ShadowDialog.getLatestDialog().dismiss();

        // no answer at all
        server.stop();
        logIn(activity, "9876543210", "secret123");
        // An unanswered request falls back to the app's default error message.
        assertEquals(AppConfig.DEFAULT_ERROR_MESSAGE, awaitAlert().getContentText());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void validationMessagesStopTheLogin() throws Exception {
        LoginActivity activity = startLogin();
        TextView usernameError = activity.findViewById(R.id.errorinputUserName);
        TextView passwordError = activity.findViewById(R.id.errorinputPassword);
        logIn(activity, "", "");
        // With both fields empty, only the username check is asserted.
        assertEquals(activity.getString(R.string.err_msg_usernamep), usernameError.getText().toString());
        assertEquals(View.VISIBLE, usernameError.getVisibility());

        logIn(activity, "987654321", "");
        // Nine digits are rejected with the length message, because a username needs 10
        // characters.
        assertEquals(activity.getString(R.string.err_v_msg_usernamep), usernameError.getText().toString());

        logIn(activity, "9876543210", "");
        // A valid username hides its error, and then the password check runs.
        assertEquals(View.GONE, usernameError.getVisibility());
        assertEquals(activity.getString(R.string.err_msg_password), passwordError.getText().toString());
        assertEquals(View.VISIBLE, passwordError.getVisibility());
        // No dialog at all means validation stopped the login before any request was sent.
        assertNull(ShadowDialog.getLatestDialog());
        ((EditText) activity.findViewById(R.id.input_password)).setText("secret123");
        // Typing a password clears its error at once, without another tap.
        assertEquals(View.GONE, passwordError.getVisibility());
    }

    @Test
    public void passwordToggleSupportCallForgotAndRegister() throws Exception {
        LoginActivity activity = startLogin();
        EditText password = activity.findViewById(R.id.input_password);
        TextView label = activity.findViewById(R.id.show_hide);
        activity.findViewById(R.id.show_hide_pw).performClick();
        // The first tap shows the password as plain text and relabels the toggle Hide.
        assertEquals(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, password.getInputType());
        assertEquals("Hide", label.getText().toString());
        activity.findViewById(R.id.show_hide_pw).performClick();
        // The second tap restores the masked text password and relabels the toggle Show.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());
        assertEquals("Show", label.getText().toString());

        activity.findViewById(R.id.btn_call_req).performClick();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, call.getAction());
        // Support calls go through ACTION_VIEW on a tel: URI built from the stored support number.
        assertEquals("tel:18001234567", call.getDataString());

        activity.findViewById(R.id.btn_forgot).performClick();
        assertEquals(ForgotActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.btn_reg).performClick();
        assertEquals(RegisterActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
