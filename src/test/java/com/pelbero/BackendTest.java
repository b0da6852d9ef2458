/*
 * Base class for Robolectric tests that run against BackendServer. Before each test it uses
 * reflection to null the static instance field of every listed singleton. It then starts a server
 * on the port from the backend.port property (or 0) and publishes the server's URL in the
 * remoteconfig.base_url system property. After each test it clears that property and stops the
 * server. The static helpers drive screens as a user would: they log in, open screens from the
 * menu, pump the main looper until a condition holds, and find, tap or check text in dialogs and
 * list rows.
 */
package com.pelbero;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelbero.activity.CustomActivity;
import com.pelbero.activity.LoginActivity;
import com.pelbero.activity.LoginActivityTest;
import com.pelbero.network.VolleySingleton;
import com.pelbero.rbldmr.rblrequestmanager.RemitterRequestManager;
import com.pelbero.rbldmr.rblrequestmanager.SenderProfileRequestManager;
import com.pelbero.spdmr.sprequestdmr.DeleteRequestSender;
import com.pelbero.spdmr.sprequestdmr.ValidateRequestSender;
import com.pelbero.machine.MachineRequest;
import com.pelbero.requestmanager.AppInfoRequestManager;
import com.pelbero.requestmanager.PaymentModeRequestManager;
import com.pelbero.requestmanager.ChangePasswordRequestManager;
import com.pelbero.requestmanager.CommissionRequest;
import com.pelbero.requestmanager.FeedbackRequestManager;
import com.pelbero.requestmanager.ForgotRequestManager;
import com.pelbero.requestmanager.LoginManager;
import com.pelbero.requestmanager.LogoutManager;
import com.pelbero.requestmanager.RequestManager;
import com.pelbero.requestmanager.RegisterRequestManager;
import com.pelbero.requestmanager.BillRequestManager;
import com.pelbero.requestmanager.CashfreeOrderRequestManager;
import com.pelbero.requestmanager.ChargesRequestManager;
import com.pelbero.requestmanager.WalletHistoryRequestManager;
import com.pelbero.requestmanager.RechargeHistoryRequestManager;
import com.pelbero.requestmanager.RejectRequestManager;
import com.pelbero.requestmanager.ComplaintRequestManager;
import com.pelbero.requestmanager.AcceptRequestManager;
import com.pelbero.requestmanager.DeleteRequestManager;
import com.pelbero.requestmanager.StatusRequestManager;
import com.pelbero.requestmanager.SummaryRequest;
import com.pelbero.requestmanager.SupportRequestManager;
import com.pelbero.requestmanager.TransactionRequestManager;
import com.pelbero.usingupi.UpiRequestSender;
import com.pelbero.utils.ApiClient;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import server.BackendServer;
import sweet.SweetAlert;

/**
 * Starts the backend stand-in on a free port for each test and points Remote Config at it. The app's
 * singletons keep the first test's context, so they are dropped between tests.
 */
public abstract class BackendTest {

    /**
     * Every class listed here must declare a static field named instance, or getDeclaredField
     * throws and every test fails in setup. A singleton left off the list keeps state from an
     * earlier test.
     */
    private static final Class<?>[] SINGLETONS = {VolleySingleton.class, LoginManager.class, LogoutManager.class,
            AppInfoRequestManager.class, ForgotRequestManager.class, RegisterRequestManager.class, CashfreeOrderRequestManager.class,
            ChargesRequestManager.class, StatusRequestManager.class, ApiClient.class, UpiRequestSender.class,
            SummaryRequest.class, SupportRequestManager.class, ChangePasswordRequestManager.class, FeedbackRequestManager.class,
            MachineRequest.class, RequestManager.class, BillRequestManager.class, PaymentModeRequestManager.class,
            TransactionRequestManager.class, CommissionRequest.class, WalletHistoryRequestManager.class, RechargeHistoryRequestManager.class,
            ComplaintRequestManager.class, DeleteRequestManager.class, AcceptRequestManager.class, RejectRequestManager.class,
            RemitterRequestManager.class, SenderProfileRequestManager.class, com.pelbero.rbldmr.rblrequestmanager.TransferRequestManager.class,
            ValidateRequestSender.class, DeleteRequestSender.class};

    protected BackendServer server;

    @Before
    public void startBackend() throws Exception {
        // Done before anything else, so no singleton built during a previous test survives into
        // this one.
        for (Class<?> singleton : SINGLETONS) {
            Field instance = singleton.getDeclaredField("instance");
            // Needed because the instance fields are private.
            instance.setAccessible(true);
            // The target is null because the field is static.
            instance.set(null, null);
        }
        // Integer.getInteger reads a system property, so -Dbackend.port pins the port; with no
        // such property, 0 is passed.
        server = new BackendServer(Integer.getInteger("backend.port", 0));
        System.setProperty("remoteconfig.base_url", server.url());
    }

    @After
    public void stopBackend() {
        // Cleared before the stop, so nothing that reads the property afterwards gets the URL of a
        // stopped server.
        System.clearProperty("remoteconfig.base_url");
        server.stop();
    }

    /** Logs in through the launcher screen, as a user would, and waits until the login is through. */
    public static void logIn(String mobile, String password) throws InterruptedException {
        // Unlike openHome, this does not build the screen that the login starts; callers that need
        // it must take it from getNextStartedActivity themselves.
        LoginActivity login = LoginActivityTest.startLogin();
        LoginActivityTest.logIn(login, mobile, password);
        waitUntil(login::isFinishing);
    }

    /** The main screen a login leads to, once its summary (banners, operators) has arrived. */
    public static CustomActivity openHome(String mobile, String password) throws InterruptedException {
        LoginActivity login = LoginActivityTest.startLogin();
        LoginActivityTest.logIn(login, mobile, password);
        waitUntil(login::isFinishing);
        // Robolectric only records the intent that the login screen started and does not launch
        // it, so the main screen is built from that intent by hand.
        CustomActivity home = Robolectric.buildActivity(CustomActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        // A child in banner_slider1 is taken as the sign that the summary reply has been applied.
        waitUntil(() -> ((ViewGroup) home.findViewById(R.id.banner_slider1)).getChildCount() > 0);
        return home;
    }

    /** The screen the main screen's menu item opens. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T fromMenu(CustomActivity home, int item) throws Exception {
        shadowOf(home).clickMenuItem(item);
        Intent intent = shadowOf(home).getNextStartedActivity();
        // The cast to Class<T> is unchecked: if the menu item opens a different activity type, the
        // ClassCastException surfaces at the caller's assignment, not here.
        T screen = Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
        // One idle runs the callbacks already posted during setup; replies that arrive later still
        // need waitUntil.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /** Runs the main looper until the condition holds: Volley delivers its replies there. */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Ten seconds of wall-clock time, polled every 10 ms. The condition is checked after each
        // idle, so a condition that already holds returns after the first idle with no sleep.
        long deadline = System.currentTimeMillis() + 10_000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        } while (System.currentTimeMillis() < deadline);
        // The error says only that time ran out, not which condition failed.
        throw new AssertionError("timed out");
    }

    /** The alert on screen, once one shows. */
    public static SweetAlert awaitAlert() throws InterruptedException {
        // Checking isShowing excludes an alert that was shown earlier and already dismissed, since
        // getLatestDialog keeps returning that dialog.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof SweetAlert && ShadowDialog.getLatestDialog().isShowing());
        return (SweetAlert) ShadowDialog.getLatestDialog();
    }

    /** Taps the view whose text is the given one, in the dialog. */
    public static void tap(Dialog dialog, String text) {
        // If no view has exactly that text, find returns null and performClick throws a
        // NullPointerException.
        find(dialog.getWindow().getDecorView(), text).performClick();
        // Idling lets the work that the click handler posted run before the test continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The list's row at the position, scrolled to and laid out, so that the adapter binds it. */
    public static View row(RecyclerView list, int position) {
        // A RecyclerView binds holders only during layout, so after the scroll the list is
        // measured and laid out at a fixed 1080 by 1600. If the row still falls outside that area,
        // findViewHolderForAdapterPosition returns null and the itemView access throws.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1600);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the row's button and confirms with Yes. */
    public static void confirm(View row, int button) throws InterruptedException {
        row.findViewById(button).performClick();
        // The Yes label is read from resources, so the tap matches whatever string the alert
        // shows.
        tap(awaitAlert(), row.getContext().getString(R.string.yes));
    }

    /** Whether the dialog shows the text. */
    public static boolean shows(Dialog dialog, String text) {
        return find(dialog.getWindow().getDecorView(), text) != null;
    }

    private static View find(View view, String text) {
        // Matches only on exactly equal full text, so a substring or a different case does not
        // count. The first match in depth-first order wins, and unlike AppStart.print, hidden
        // views are searched too.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
