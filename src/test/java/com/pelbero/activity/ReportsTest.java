/*
 * Exercises the report screens against the test backend: the wallet, recharge and own fund-request
 * lists of ReportServicesActivity, and the incoming requests of FundReceivedActivity and its DMR
 * subclass. openReports and openFundRequests reach each screen through the button or tile a user
 * taps, then wait, because rows arrive asynchronously. The small helpers read adapter counts and
 * row text, type into filter boxes, unwrap a share chooser and look up a request in the server's
 * stored data. With them each test compares what the screen shows with what the server holds after
 * an action.
 */
package com.pelbero.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelbero.BackendTest;
import com.pelbero.R;
import com.pelbero.config.AppConfig;
import com.pelbero.paytm.activity.AddMoneyActivity;
import com.pelbero.paytm.activity.AddMoneyActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;
import sweet.SweetAlert;

@RunWith(RobolectricTestRunner.class)
public class ReportsTest extends BackendTest {

    /** The reports screen as the main screen's report button opens it, with its lists' first rows. */
    private static ReportServicesActivity openReports() throws Exception {
        // Logs in with the seeded account and opens the main screen; the report button records an
        // intent, which is used to build the report screen with its extras.
        CustomActivity home = openHome("9876543210", "secret123");
        home.findViewById(R.id.fab_report).performClick();
        ReportServicesActivity screen = Robolectric.buildActivity(ReportServicesActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        // Waits for all three lists, because each loads on its own and any of them can still be
        // empty when setup returns.
        waitUntil(() -> count(screen.walletList) > 0 && count(screen.rechargeList) > 0 && count(screen.requestList) > 0);
        return screen;
    }

    /** The fund requests screen that AddMoneyActivity's report tile opens, with its rows. */
    private static FundReceivedActivity openFundRequests(int tile, int rows) throws Exception {
        // tile selects the report. The class to build is read from the recorded intent, so the
        // report_dmr tile yields DMRFundReceivedActivity, and the unchecked cast holds because
        // that class extends FundReceivedActivity.
        AddMoneyActivity hub = AddMoneyActivityTest.openAddMoney("9876543210", "secret123");
        hub.findViewById(tile).performClick();
        Intent intent = shadowOf(hub).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        FundReceivedActivity screen = Robolectric.buildActivity(
                (Class<? extends FundReceivedActivity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
        // Waits for the exact count the caller expects, not just any rows, because the two tiles
        // return different numbers of requests.
        waitUntil(() -> count(screen.requestList) == rows);
        return screen;
    }

    private static int count(RecyclerView list) {
        // A list whose adapter is not yet set counts as empty, so the wait conditions can run
        // before the first page arrives.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void filter(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Consumes the next started intent and checks that it is a chooser wrapping an ACTION_SEND,
     * then returns the shared text. A share click must come just before this call.
     */
    private static String shared(Activity screen) {
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }

    /**
     * Looks through the server's stored requests for the given id and returns the matching JSON
     * object, or null when none has that id, which the delete test asserts.
     */
    private JsonObject paymentRequest(String id) {
        for (JsonElement request : server.paymentRequests()) {
            if (request.getAsJsonObject().get("id").getAsString().equals(id)) {
                return request.getAsJsonObject();
            }
        }
        return null;
    }

    @Test
    public void historiesShowTheirRowsAndPageOnScrollUntilTheLast() throws Exception {
        ReportServicesActivity screen = openReports();
        RecyclerView wallet = screen.walletList;
        // The first wallet page holds 50 rows. Row 0 is a debit shown in red with a Dr suffix, and
        // row 1 is a credit shown in green with Cr.
        assertEquals(50, count(wallet));
        View debit = row(wallet, 0);
        assertEquals("₹ -199.00 Dr", text(debit, R.id.deduction));
        assertEquals(Color.RED, ((TextView) debit.findViewById(R.id.deduction)).getCurrentTextColor());
        assertEquals("₹ 1500.00", text(debit, R.id.amount));
        assertEquals("SUCCESS", text(debit, R.id.trans_status));
        // The time is two lines: a dd-MM-yyyy date, then a 12-hour time with AM or PM.
        assertTrue(text(debit, R.id.time).matches("\\d\\d-\\d\\d-\\d{4}\n\\d\\d:\\d\\d [AP]M"));
        View credit = row(wallet, 1);
        assertEquals("₹ 500.00 Cr", text(credit, R.id.deduction));
        assertEquals(Color.parseColor("#32C24D"), ((TextView) credit.findViewById(R.id.deduction)).getCurrentTextColor());
        assertEquals("₹ 1699.00", text(credit, R.id.amount));

        // Touching row 49, the last row of the first page, loads the next page. Reaching 60 means
        // that page held 10 rows. Touching row 59 then clears HAS_MORE_PAGES.
        row(wallet, 49);
        waitUntil(() -> count(wallet) == 60);
        row(wallet, 59);
        waitUntil(() -> !AppConfig.HAS_MORE_PAGES);
        assertEquals(60, count(wallet));
        // the later page is searched too
        filter(screen, R.id.wallet_filter, "failed");
        // The first page alone has 10 failed rows (see filtersNarrowTheRows), so 12 here means the
        // two extra matches came from the second page.
        assertEquals(12, count(wallet));
        filter(screen, R.id.wallet_filter, "");
        assertEquals(60, count(wallet));

        RecyclerView recharges = screen.rechargeList;
        assertEquals(50, count(recharges));
        View recharge = row(recharges, 0);
        assertEquals("Asha ( 9876543210 )", text(recharge, R.id.list_username));
        assertEquals("Airtel ( Prepaid ) ", text(recharge, R.id.list_provider));
        assertEquals("₹ 195.02", text(recharge, R.id.list_charged));
        assertEquals("RC32100105 ( Txn. ID )", text(recharge, R.id.list_transid));
        ImageView logo = recharge.findViewById(R.id.icon);
        // The operator logo loads asynchronously, so the test waits for a drawable instead of
        // checking it at once.
        waitUntil(() -> logo.getDrawable() != null);
        row(recharges, 49);
        waitUntil(() -> count(recharges) == 100);
        // under a filter, the next page starts after the last row loaded, and is searched too
        filter(screen, R.id.recharge_filter, "success");
        assertEquals(50, count(recharges));
        row(recharges, 49);
        waitUntil(() -> count(recharges) == 53);
        row(recharges, 52);
        waitUntil(() -> !AppConfig.hasMoreRecharges);
        filter(screen, R.id.recharge_filter, "");
        assertEquals(105, count(recharges));
    }

    @Test
    public void filtersNarrowTheRows() throws Exception {
        ReportServicesActivity screen = openReports();
        filter(screen, R.id.wallet_filter, "failed");
        assertEquals(10, count(screen.walletList));
        // The lowercase filter finds rows whose status reads FAILED, so matching ignores case.
        assertEquals("FAILED", text(row(screen.walletList, 9), R.id.trans_status));
        filter(screen, R.id.wallet_filter, "");
        assertEquals(50, count(screen.walletList));

        filter(screen, R.id.recharge_filter, "9900011122");
        // A mobile number filter keeps the 13 rows for that number.
        assertEquals(13, count(screen.rechargeList));
        assertEquals("9900011122", text(row(screen.rechargeList, 12), R.id.list_mn));

        // a request without a bank
        paymentRequest("501").remove("bank");
        FundReceivedActivity requests = openFundRequests(R.id.report_main, 2);
        filter(requests, R.id.request_filter, "state bank");
        assertEquals(1, count(requests.requestList));
        filter(requests, R.id.request_filter, "");
        assertEquals(2, count(requests.requestList));
    }

    @Test
    public void filtersBeforeTheFirstPageLeaveTheListsEmpty() throws Exception {
        logIn("9876543210", "secret123");
        // Keeps the port so that a new server can take the same address after this one is stopped.
        int port = Integer.parseInt(server.url().replaceAll(".*:", ""));
        server.stop();
        // With the server down, both screens are built directly, with no intent, and no page can
        // load, so the three filters run on lists that have no adapter.
        ReportServicesActivity screen = Robolectric.buildActivity(ReportServicesActivity.class).setup().get();
        FundReceivedActivity requests = Robolectric.buildActivity(FundReceivedActivity.class).setup().get();
        filter(screen, R.id.wallet_filter, "failed");
        filter(screen, R.id.recharge_filter, "9900011122");
        filter(requests, R.id.request_filter, "hdfc");
        assertEquals(0, count(screen.walletList) + count(screen.rechargeList) + count(requests.requestList));

        // a first page that arrives later fills the list, and the filter works on it
        server = new BackendServer(port);
        // loadRequests is called by hand because the screen's own first load ran while the server
        // was down.
        requests.loadRequests();
        waitUntil(() -> count(requests.requestList) == 2);
        filter(requests, R.id.request_filter, "hdfc");
        assertEquals(1, count(requests.requestList));
    }

    @Test
    public void aRefundComplaintNeedsAReasonAndIsFiled() throws Exception {
        ReportServicesActivity screen = openReports();
        // a top-up's action is not a complaint
        row(screen.walletList, 1).findViewById(R.id.request_refund).performClick();
        assertEquals(screen.getString(R.string.sorry), awaitAlert().getContentText());

        // Row 0 is the debit. Confirming its action opens the reason dialog, which is headed by
        // the row's summary.
        confirm(row(screen.walletList, 0), R.id.request_refund);
        Dialog reason = ShadowDialog.getLatestDialog();
        assertEquals("Recharge Airtel 9845012345", ((TextView) reason.findViewById(R.id.summary)).getText().toString());
        // Submitting with an empty reason shows a toast, keeps the dialog open and files nothing
        // on the server.
        reason.findViewById(R.id.btn_submit).performClick();
        assertEquals(screen.getString(R.string.err_msg_reason), ShadowToast.getTextOfLatestToast());
        assertTrue(reason.isShowing());
        assertEquals(0, server.complaints().size());

        ((EditText) reason.findViewById(R.id.input_reason)).setText("Recharge not received");
        reason.findViewById(R.id.btn_submit).performClick();
        SweetAlert done = awaitAlert();
        assertEquals(SweetAlert.SUCCESS_TYPE, done.getAlertType());
        JsonObject complaint = server.complaints().get(0).getAsJsonObject();
        // The complaint carries the row's transaction id and the typed reason.
        assertEquals("TX32100060", complaint.get("transactionid").getAsString());
        assertEquals("Recharge not received", complaint.get("reason").getAsString());
        // the list is reloaded and the row no longer offers a complaint
        waitUntil(() -> text(row(screen.walletList, 0), R.id.request_refund).equals("Complained"));
    }

    @Test
    public void shareSendsTheRowsText() throws Exception {
        ReportServicesActivity screen = openReports();
        // Each share goes through a chooser. The wallet text runs from the user's name and id to
        // the transaction id. The recharge text repeats the row's name, provider and number
        // formatting.
        row(screen.walletList, 0).findViewById(R.id.share).performClick();
        String wallet = shared(screen);
        assertTrue(wallet, wallet.startsWith("Name : Asha Rao\nUser ID : 9876543210\n"));
        assertTrue(wallet, wallet.contains("Summary : Recharge Airtel 9845012345\nDeduction Amount : ₹ -199.00\n"));
        assertTrue(wallet, wallet.endsWith("Transaction ID : TX32100060\n"));

        row(screen.rechargeList, 0).findViewById(R.id.share).performClick();
        String recharge = shared(screen);
        assertTrue(recharge, recharge.startsWith("Name ( ID ) : Asha ( 9876543210 )\nProvider ( Type ) : Airtel ( Prepaid ) \nNumber : 9845012345\n"));
        assertTrue(recharge, recharge.contains("Txn ID : RC32100105\n"));
    }

    @Test
    public void myRequestIsDeletedAfterConfirmation() throws Exception {
        ReportServicesActivity screen = openReports();
        // The user's own pending requests. Row 0 is the 300.00 request with id 504; once it is
        // deleted, the reloaded list starts with the 1000.00 one.
        assertEquals(2, count(screen.requestList));
        View request = row(screen.requestList, 0);
        assertEquals("Amount : 300.00", text(request, R.id.amt));
        assertEquals("Status : Pending", text(request, R.id.status));
        confirm(request, R.id.delete);
        assertEquals(2, awaitAlert().getAlertType());
        assertEquals(null, paymentRequest("504"));
        waitUntil(() -> count(screen.requestList) == 1);
        assertEquals("Amount : 1000.00", text(row(screen.requestList, 0), R.id.amt));
    }

    @Test
    public void acceptingARequestMovesTheMoneyAndMarksIt() throws Exception {
        // Request 501 asks this user for 40.00. Accepting it moves the money from the main wallet:
        // 1500.00 - 40.00 = 1460.00, and the requester goes from 100.00 to 140.00.
        FundReceivedActivity screen = openFundRequests(R.id.report_main, 2);
        View request = row(screen.requestList, 0);
        assertEquals("Name : Meera Nair", text(request, R.id.name));
        confirm(request, R.id.accept);
        SweetAlert sent = awaitAlert();
        assertEquals("₹ 40.00 sent to 9444400001", sent.getContentText());
        waitUntil(() -> count(screen.requestList) == 1);
        assertEquals("Accepted", paymentRequest("501").get("status").getAsString());
        assertEquals("1460.00", server.user("9876543210").get("balance").getAsString());
        assertEquals("140.00", server.user("9444400001").get("balance").getAsString());
    }

    @Test
    public void rejectingARequestMarksItAndMovesNothing() throws Exception {
        // The DMR tile opens the subclass with its single request, 503. Rejecting it marks it
        // Rejected and leaves both DMR balances at their seeded 250.00 and 40.00.
        FundReceivedActivity screen = openFundRequests(R.id.report_dmr, 1);
        assertTrue(screen instanceof DMRFundReceivedActivity);
        confirm(row(screen.requestList, 0), R.id.reject);
        assertEquals(2, awaitAlert().getAlertType());
        assertEquals("Rejected", paymentRequest("503").get("status").getAsString());
        waitUntil(() -> count(screen.requestList) == 0);
        assertEquals("250.00", server.user("9876543210").get("dmrbalance").getAsString());
        assertEquals("40.00", server.user("9444400001").get("dmrbalance").getAsString());
    }
}
