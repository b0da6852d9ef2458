/*
 * Tests of the back-office menu screens against the backend: bill lookup per operator, the bank
 * list with refresh and search, crediting and debiting a downline user, and the commission list.
 * Each test logs in afresh and opens the screen from the main menu. It then checks both what the
 * screen shows and what the server stored, such as balances and transaction records.
 */
package com.pelbero.activity;

import static com.pelbero.activity.AccountScreensTest.error;
import static com.pelbero.activity.AccountScreensTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonObject;
import com.pelbero.BackendTest;
import com.pelbero.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import sweet.SweetAlert;

@RunWith(RobolectricTestRunner.class)
public class BackOfficeScreensTest extends BackendTest {

    /**
     * setSelection posts its item-selected callback, so the main looper is idled to let the screen
     * react before the next step.
     */
    private static void select(Spinner spinner, int position) {
        spinner.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void billIsFetchedForTheOperatorsAccount() throws Exception {
        ViewBillActivity screen = fromMenu(openHome("9876543210", "secret123"), R.id.action_view_bill);
        Spinner operators = screen.findViewById(R.id.operator);
        // the placeholder and the two electricity operators
        assertEquals(3, operators.getCount());
        // Checks run in order, account number first and then operator: once a number is typed but
        // only the placeholder is chosen, the operator alert appears.
        screen.findViewById(R.id.view_bill).performClick();
        assertEquals(screen.getString(R.string.err_msg_account_number), error(screen, R.id.input_layout_accountnumber));
        type(screen, R.id.input_accountnumber, "1100223344");
        screen.findViewById(R.id.view_bill).performClick();
        assertEquals(screen.getString(R.string.select_op), awaitAlert().getContentText());
        ShadowDialog.getLatestDialog().dismiss();

        select(operators, 1);
        screen.findViewById(R.id.view_bill).performClick();
        // The bill dialog is recognised by containing bill_amt, because the latest dialog could
        // also be another one.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.bill_amt) != null);
        Dialog bill = ShadowDialog.getLatestDialog();
        // The expected text must match exactly, including the rupee sign, two decimals and the
        // trailing newline.
        assertEquals("Bill Amount : ₹ 845.00\n", ((TextView) bill.findViewById(R.id.bill_amt)).getText().toString());

        // an account with no bill of that operator
        select(operators, 2);
        // Retyped so the second lookup does not depend on whether the field kept its text after
        // the first bill.
        type(screen, R.id.input_accountnumber, "1100223344");
        screen.findViewById(R.id.view_bill).performClick();
        assertEquals(screen.getString(R.string.no_data), awaitAlert().getContentText());
    }

    @Test
    public void bankListLoadsRefreshesAndFilters() throws Exception {
        BankDetailsActivity screen = fromMenu(openHome("9876543210", "secret123"), R.id.action_bank_details);
        RecyclerView list = screen.findViewById(R.id.activity_listview);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        // SwipeRefreshLayout offers no public getter for its listener, so the private mListener
        // field is read by reflection and called directly, as a swipe would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(screen.findViewById(R.id.swirefersh))).onRefresh();
        // The refresh is treated as finished once the screen's progress dialog is hidden.
        waitUntil(() -> !screen.progressDialog.isShowing());
        screen.findViewById(R.id.search_btn).performClick();
        // Filtering follows the typed text with no further click: "HDFC" matches one of the three
        // banks, and search_x brings all three back.
        type(screen, R.id.search_field, "HDFC");
        assertEquals(1, list.getAdapter().getItemCount());
        screen.findViewById(R.id.search_x).performClick();
        assertEquals(3, list.getAdapter().getItemCount());
    }

    @Test
    public void creditMovesTheBalanceWithThePickedModeAndRemark() throws Exception {
        CustomActivity home = openHome("9876543210", "secret123");
        CreditandDebitActivity screen = fromMenu(home, R.id.action_credit_debit);
        Spinner modes = screen.findViewById(R.id.select_paymentmode);
        // The count reaching 4 marks the payment modes as loaded from the backend.
        waitUntil(() -> modes.getCount() == 4);
        type(screen, R.id.input_username, "9123456789");
        type(screen, R.id.input_amount, "200");
        // Position 2 is the mode that the transaction record stores as "UPI".
        select(modes, 2);
        type(screen, R.id.input_info, "March stock");
        screen.findViewById(R.id.btn_credit_debit).performClick();
        SweetAlert alert = awaitAlert();
        assertEquals(SweetAlert.SUCCESS_TYPE, alert.getAlertType());
        assertEquals("₹ 200.00 credited to 9123456789", alert.getContentText());
        assertEquals("1300.00", server.user("9876543210").get("balance").getAsString());
        // Worked example: the receiver starts at 800.00, as the debit test shows, and the 200
        // credit brings it to 1000.00.
        assertEquals("1000.00", server.user("9123456789").get("balance").getAsString());
        JsonObject transaction = server.transactions().get(0).getAsJsonObject();
        assertEquals("UPI", transaction.get("paymentmode").getAsString());
        assertEquals("March stock", transaction.get("remark").getAsString());
        // the balances are refreshed here and on the main screen
        waitUntil(() -> home.toolbar.getSubtitle().toString().startsWith("Main ₹ 1300.00"));
        assertEquals("Main ₹ 1300.0", ((TextView) screen.findViewById(R.id.bal_current)).getText().toString());
    }

    @Test
    public void transactionsAreRefusedWithTheirReason() throws Exception {
        CreditandDebitActivity screen = fromMenu(openHome("9876543210", "secret123"), R.id.action_credit_debit);
        Spinner modes = screen.findViewById(R.id.select_paymentmode);
        waitUntil(() -> modes.getCount() == 4);
        screen.findViewById(R.id.btn_credit_debit).performClick();
        assertEquals(screen.getString(R.string.err_msg_name), error(screen, R.id.input_layout_username));
        // Five digits is not empty but is too short, so the required-field error is replaced by
        // the validity error.
        type(screen, R.id.input_username, "91234");
        screen.findViewById(R.id.btn_credit_debit).performClick();
        assertEquals(screen.getString(R.string.err_v_msg_name), error(screen, R.id.input_layout_username));
        type(screen, R.id.input_username, "9123456789");
        screen.findViewById(R.id.btn_credit_debit).performClick();
        assertEquals(screen.getString(R.string.err_msg_amountp), error(screen, R.id.input_layout_amount));

        // a debit beyond the downline user's balance
        screen.findViewById(R.id.debit).performClick();
        type(screen, R.id.input_amount, "5000");
        select(modes, 1);
        screen.findViewById(R.id.btn_credit_debit).performClick();
        SweetAlert alert = awaitAlert();
        assertEquals("Insufficient balance for this transaction", alert.getContentText());
        assertEquals("800.00", server.user("9123456789").get("balance").getAsString());
        assertTrue(server.transactions().size() == 0);
    }

    @Test
    public void commissionGroupsExpandToTheirOwnProvidersAndSlabs() throws Exception {
        ExpandableSocialListViewActivity screen = fromMenu(openHome("9876543210", "secret123"), R.id.action_commission);
        ExpandableListView list = screen.findViewById(R.id.expandable_lv_social_list_view);
        // The adapter is set only once the commission reply arrives.
        waitUntil(() -> list.getExpandableListAdapter() != null);
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        assertEquals(3, list.getExpandableListAdapter().getChildrenCount(0));
        assertEquals(2, list.getExpandableListAdapter().getChildrenCount(1));
        // With both groups collapsed, flat position 1 is the second group's header; clicking it
        // opens that group, and the same click later closes it.
        list.performItemClick(null, 1, 1);
        assertTrue(list.isGroupExpanded(1));
        // the second group's first provider and its three slabs
        android.view.View child = list.getExpandableListAdapter().getChildView(1, 0, false, null, list);
        assertEquals("Tata Play", ((TextView) child.findViewById(R.id.list_provider)).getText().toString());
        Spinner slabs = child.findViewById(R.id.list_slab);
        // Four entries for three slabs means one extra entry sits at position 0, so position 1 is
        // the first slab.
        assertEquals(4, slabs.getCount());
        assertEquals("100 to 999 =  ₹ 5", slabs.getItemAtPosition(1).toString());
        list.performItemClick(null, 1, 1);
        assertFalse(list.isGroupExpanded(1));
    }
}
