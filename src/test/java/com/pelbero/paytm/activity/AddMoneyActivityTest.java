/*
 * Checks the add-money hub and the AddBalanceActivity it opens, against the test backend. Tests
 * log in, wait for the hub's charges, then tap a tile and build the next screen from the recorded
 * intent so its mode extras arrive. The paid cases call PaytmPGService.payNextTransaction, or
 * PaymentGateway.pay for UPI, before the status check. The unpaid case calls neither and expects
 * an error. Each test then reads the server's balances to see what was credited and to which
 * wallet.
 */
package com.pelbero.paytm.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.paytm.pgsdk.PaytmPGService;
import com.pelbero.BackendTest;
import com.pelbero.R;
import com.pelbero.activity.DMRFundReceivedActivity;
import com.pelbero.activity.FundReceivedActivity;
import com.pelbero.config.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.PaymentGateway;
import sweet.SweetAlert;

@RunWith(RobolectricTestRunner.class)
public class AddMoneyActivityTest extends BackendTest {

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The hub after a login, with its charges loaded. */
    public static AddMoneyActivity openAddMoney(String mobile, String password) throws InterruptedException {
        // The hub is built with no intent, so it depends on the login done here. Charges ending in
        // % mark that its data has loaded.
        logIn(mobile, password);
        AddMoneyActivity hub = Robolectric.buildActivity(AddMoneyActivity.class).setup().get();
        waitUntil(() -> text(hub, R.id.charge_dcupi).endsWith("%"));
        return hub;
    }

    /** AddBalanceActivity as the hub's debit card / UPI tile opens it. */
    public static AddBalanceActivity openAddBalance(AddMoneyActivity hub) {
        // Clicks the debit card / UPI tile and builds the screen from the intent it recorded, so
        // the extras that select the payment mode come along.
        hub.findViewById(R.id.dcupi).performClick();
        return Robolectric.buildActivity(AddBalanceActivity.class, shadowOf(hub).getNextStartedActivity()).setup().get();
    }

    /**
     * Types the amount and presses add in one step, so every call submits.
     */
    private static void add(AddBalanceActivity screen, String amount) {
        ((EditText) screen.findViewById(R.id.input_amount)).setText(amount);
        screen.findViewById(R.id.btn_add).performClick();
    }

    @Test
    public void hubShowsBalancesChargesAndOpensItsTiles() throws Exception {
        AddMoneyActivity hub = openAddMoney("9876543210", "secret123");
        assertEquals("₹ 1500.00", text(hub, R.id.bal_current));
        assertEquals("₹ 250.00", text(hub, R.id.dmr_current));
        // This user has a DMR wallet, so its balance is shown.
        assertEquals(View.VISIBLE, hub.findViewById(R.id.dmr_current).getVisibility());
        assertEquals("Charges: 1.8%", text(hub, R.id.charge_ccwallet));

        hub.findViewById(R.id.netbanking).performClick();
        Intent next = shadowOf(hub).getNextStartedActivity();
        assertEquals(AddBalanceActivity.class.getName(), next.getComponent().getClassName());
        // The netbanking tile opens the same screen with NETBANKING_MODE and a UPI mode of "0".
        // The DMR report tile marks its intent with EXTRA_MODE set to "true".
        assertEquals(AppConfig.NETBANKING_MODE, next.getStringExtra(AppConfig.EXTRA_MODE));
        assertEquals("0", next.getStringExtra(AppConfig.EXTRA_UPI_MODE));
        hub.findViewById(R.id.report_main).performClick();
        assertEquals(FundReceivedActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        hub.findViewById(R.id.report_dmr).performClick();
        next = shadowOf(hub).getNextStartedActivity();
        assertEquals(DMRFundReceivedActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("true", next.getStringExtra(AppConfig.EXTRA_MODE));
    }

    @Test
    public void amountIsRequiredAndPresetsFillIt() throws Exception {
        AddBalanceActivity screen = openAddBalance(openAddMoney("9876543210", "secret123"));
        // A single space counts as no amount: the error becomes visible with the amount message. A
        // preset button then writes its value into the input.
        add(screen, " ");
        TextView error = screen.findViewById(R.id.errorinputAmount);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(screen.getString(R.string.err_msg_rbl_amt), error.getText().toString());
        screen.findViewById(R.id.two_thousand).performClick();
        assertEquals("2000", ((EditText) screen.findViewById(R.id.input_amount)).getText().toString());
    }

    @Test
    public void unpaidPaytmTransactionShowsTheFailureAndLeavesTheBalance() throws Exception {
        AddBalanceActivity screen = openAddBalance(openAddMoney("9876543210", "secret123"));
        // Nothing is marked paid, so the status check reports an error naming the screen's order
        // id and the balance stays at 1500.00.
        add(screen, "500");
        SweetAlert alert = awaitAlert();
        assertEquals(SweetAlert.ERROR_TYPE, alert.getAlertType());
        assertEquals("No payment was received for order " + screen.orderId, alert.getContentText());
        assertEquals("1500.00", server.user("9876543210").get("balance").getAsString());
    }

    @Test
    public void paidPaytmTransactionCreditsTheWalletOnceAndRefreshesTheHub() throws Exception {
        AddMoneyActivity hub = openAddMoney("9876543210", "secret123");
        AddBalanceActivity screen = openAddBalance(hub);
        // Marks the next Paytm transaction paid, so adding 500 raises 1500.00 to 2000.00.
        PaytmPGService.payNextTransaction();
        add(screen, "500");
        SweetAlert alert = awaitAlert();
        assertEquals(SweetAlert.SUCCESS_TYPE, alert.getAlertType());
        assertEquals("₹ 500.00 added to your main wallet", alert.getContentText());
        assertEquals("2000.00", server.user("9876543210").get("balance").getAsString());
        // the session is refreshed, and the hub shows the new balance
        waitUntil(() -> text(hub, R.id.bal_current).equals("₹ 2000.00"));

        // Checking the same order again must not credit it twice: once the progress dialog closes,
        // the balance is still 2000.00.
        screen.requestStatusCheck(screen.orderId, "again");
        waitUntil(() -> !screen.progressDialog.isShowing());
        assertEquals("2000.00", server.user("9876543210").get("balance").getAsString());
    }

    @Test
    public void upiTilePaysThroughAUpiAppAndTheStatusCheckCreditsIt() throws Exception {
        AddMoneyActivity hub = openAddMoney("9876543210", "secret123");
        hub.findViewById(R.id.upi).performClick();
        AddBalanceActivity screen = Robolectric.buildActivity(AddBalanceActivity.class, shadowOf(hub).getNextStartedActivity()).setup().get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.upiamount).getVisibility());
        // Clears the intents started during setup, so the next one found is the chooser that the
        // add button starts for a result.
        shadowOf(screen).clearNextStartedActivities();
        add(screen, "500");
        waitUntil(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        Intent chooser = shadowOf(screen).getNextStartedActivityForResult().intent;
        Intent upiApp = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The UPI link carries the amount with two decimals and the screen's order id as tr.
        assertEquals("upi://pay?pa=RETAIL00000000000001@paytm&am=500.00&tr=" + screen.orderId, upiApp.getDataString());
        // the user pays in the UPI app, which returns to the screen
        PaymentGateway.pay(screen.orderId);
        shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("Status=SUCCESS")));
        assertEquals("₹ 500.00 added to your main wallet", awaitAlert().getContentText());
        assertEquals("2000.00", server.user("9876543210").get("balance").getAsString());
    }

    @Test
    public void walletFollowsTheSelectionTheScreenMade() throws Exception {
        // this user can't load the main wallet through a gateway, so the screen selects DMR
        AddBalanceActivity screen = openAddBalance(openAddMoney("9444400001", "dmronly1"));
        // The screen preselects the DMR option for this user. Adding 300 raises the DMR balance
        // from 40.00 to 340.00 and leaves the main balance at 100.00.
        assertEquals(R.id.dmr, ((android.widget.RadioGroup) screen.findViewById(R.id.radiogroupdmr)).getCheckedRadioButtonId());
        PaytmPGService.payNextTransaction();
        add(screen, "300");
        assertEquals("₹ 300.00 added to your dmr wallet", awaitAlert().getContentText());
        assertEquals("340.00", server.user("9444400001").get("dmrbalance").getAsString());
        assertEquals("100.00", server.user("9444400001").get("balance").getAsString());
    }
}
