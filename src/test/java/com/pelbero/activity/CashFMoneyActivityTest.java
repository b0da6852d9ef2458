/*
 * Robolectric tests drive the Cashfree load-money screen against the local backend that
 * BackendTest runs. Each test logs a user in, builds the screen, types an amount and taps load. It
 * then checks the hint line, the progress dialog, the SweetAlert that ends the checkout, or the
 * balance that server.user reports. CFPaymentGatewayService.payNextTransaction arms the next
 * checkout to be paid. The unpaid test never calls it and gets a cancellation.
 */
package com.pelbero.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cashfree.pg.api.CFPaymentGatewayService;
import com.pelbero.BackendTest;
import com.pelbero.R;
import com.pelbero.appsession.AppSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.BackendServer;
import sweet.SweetAlert;

@RunWith(RobolectricTestRunner.class)
public class CashFMoneyActivityTest extends BackendTest {

    /**
     * Uses the main test user, whose main balance starts at 1500.00, so the other assertions can
     * compute expected balances from that figure.
     */
    private CashFMoneyActivity openCashfree() throws InterruptedException {
        return openCashfree("9876543210", "secret123");
    }

    private CashFMoneyActivity openCashfree(String mobile, String password) throws InterruptedException {
        // The login runs before the screen is built, so the activity starts with a session already
        // stored.
        logIn(mobile, password);
        return Robolectric.buildActivity(CashFMoneyActivity.class).setup().get();
    }

    /**
     * Only the click reacts to the amount; setting the text alone changes neither the hint nor the
     * dialog.
     */
    private static void load(CashFMoneyActivity screen, String amount) {
        ((EditText) screen.findViewById(R.id.load_amount)).setText(amount);
        screen.findViewById(R.id.btn_load).performClick();
    }

    @Test
    public void amountHintsAndLimits() throws Exception {
        CashFMoneyActivity screen = openCashfree();
        TextView hint = screen.findViewById(R.id.valid);
        // 5 is under the 10 minimum, so the hint shows the default amount; 60000 is over the 50000
        // cap, so the hint shows the maximum.
        load(screen, "5");
        assertEquals("Paying Default Amount ₹ 10", hint.getText().toString());
        load(screen, "60000");
        assertEquals("Paying Max Amount ₹ 50000", hint.getText().toString());
        // A clamped amount only rewrites the hint; no payment starts, so the progress dialog stays
        // hidden.
        assertFalse(screen.progressDialog.isShowing());
        // 250 is within 10 to 50000, so the hint is hidden and the progress dialog shows while the
        // order is created.
        load(screen, "250");
        assertEquals(View.GONE, hint.getVisibility());
        assertTrue(screen.progressDialog.isShowing());
    }

    @Test
    public void unpaidCheckoutShowsTheFailureAndLeavesTheBalance() throws Exception {
        CashFMoneyActivity screen = openCashfree();
        // an empty amount pays the default (minimum) amount
        load(screen, "");
        SweetAlert alert = awaitAlert();
        assertEquals(SweetAlert.WARNING_TYPE, alert.getAlertType());
        assertEquals("Payment cancelled", alert.getTitleText());
        // An order id starting with CF exists even though the checkout was never paid.
        assertTrue(screen.orderId.startsWith("CF"));
        // A cancelled checkout leaves the backend balance at its starting 1500.00.
        assertEquals("1500.00", server.user("9876543210").get("balance").getAsString());
    }

    @Test
    public void paidCheckoutIsVerifiedAndCreditsTheWalletOnce() throws Exception {
        CashFMoneyActivity screen = openCashfree();
        // This must come before the load, because it arms the checkout that the load starts.
        CFPaymentGatewayService.payNextTransaction();
        load(screen, "250");
        SweetAlert alert = awaitAlert();
        assertEquals(SweetAlert.SUCCESS_TYPE, alert.getAlertType());
        assertEquals("₹ 250.00 added to your main wallet", alert.getContentText());
        // 1500.00 plus the 250 paid gives 1750.00 on the backend.
        assertEquals("1750.00", server.user("9876543210").get("balance").getAsString());
        // The stored session catches up after the reply arrives, so the test waits for it rather
        // than asserting at once.
        waitUntil(() -> new AppSession(screen).getMainBalance().equals("1750.00"));

        // Verifying the same order a second time must not credit the wallet again.
        screen.onPaymentVerify(screen.orderId);
        // The test waits for a new dialog that is different from the success alert, which shows
        // that the second verification has finished.
        waitUntil(() -> ShadowDialog.getLatestDialog() != alert && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("1750.00", server.user("9876543210").get("balance").getAsString());
    }

    @Test
    public void walletFollowsTheSelectionTheScreenMade() throws Exception {
        // this user can't load the main wallet through a gateway, so the screen selects DMR
        CashFMoneyActivity screen = openCashfree("9444400001", "dmronly1");
        CFPaymentGatewayService.payNextTransaction();
        load(screen, "20");
        assertEquals("₹ 20.00 added to your dmr wallet", awaitAlert().getContentText());
        assertEquals("60.00", server.user("9444400001").get("dmrbalance").getAsString());
    }

    @Test
    public void refusedOrderShowsTheServersReasonAndCloses() throws Exception {
        CashFMoneyActivity screen = openCashfree();
        // a restarted backend has forgotten the session
        int port = Integer.parseInt(server.url().replaceAll(".*:", ""));
        server.stop();
        // A fresh server on the same port is still reachable, but it holds no session, so the
        // order request is refused.
        server = new BackendServer(port);
        load(screen, "250");
        // The test waits until a dialog shows FAILED, because the refusal arrives asynchronously.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && shows(ShadowDialog.getLatestDialog(), "FAILED"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(shows(dialog, "Your session has expired, please log in again"));
        // Tapping OK on the failure dialog finishes the screen instead of leaving it open.
        tap(dialog, screen.getString(R.string.ok));
        assertTrue(screen.isFinishing());
    }
}
