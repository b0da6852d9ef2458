/*
 * Robolectric tests cover two money-transfer routes against the local backend. The RBL route opens
 * the sender's tabs from the home menu, taps a beneficiary, then checks amount limits, the confirm
 * step and the wallet debit. The DMR route opens from the home tile and works through beneficiary
 * rows and transaction rows: validate, transfer, delete, and re-initiate. Helpers wait until the
 * lists have adapters, because they load asynchronously. The home screen is kept in a field so a
 * test can check that a transfer refreshed its balances.
 */
package com.pelbero.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelbero.BackendTest;
import com.pelbero.R;
import com.pelbero.config.AppConfig;
import com.pelbero.ipaydmr.activity.MoneyIPayActivity;
import com.pelbero.rbldmr.activity.RBLTabsActivity;
import com.pelbero.rbldmr.activity.RBLTransferActivity;
import com.pelbero.spdmr.sptransfer.SPOTCActivity;
import com.pelbero.spdmr.sptransfer.SPReTransferActivity;
import com.pelbero.spdmr.sptransfer.SPTransferActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import sweet.SweetAlert;

@RunWith(RobolectricTestRunner.class)
public class MoneyTransferTest extends BackendTest {

    /**
     * Set by openRbl and read after a transfer, to check the home subtitle's DMR balance.
     */
    private CustomActivity home;

    /** The RBL sender's screen from the main screen's menu, with its beneficiaries. */
    private RBLTabsActivity openRbl() throws Exception {
        home = openHome("9876543210", "secret123");
        RBLTabsActivity tabs = fromMenu(home, R.id.action_rbl_transfer);
        // The beneficiaries arrive asynchronously; the list has no adapter until they are loaded.
        waitUntil(() -> tabs.beneficiaryList.getAdapter() != null);
        return tabs;
    }

    /** The transfer screen that a tap on the beneficiary opens. */
    private RBLTransferActivity openTransfer(RBLTabsActivity tabs, int position) {
        // The position doubles as the id and no view is passed, which is enough for the list's
        // click listener.
        tabs.beneficiaryList.performItemClick(null, position, position);
        Intent intent = shadowOf(tabs).getNextStartedActivity();
        return Robolectric.buildActivity(RBLTransferActivity.class, intent).setup().get();
    }

    private static String text(android.app.Activity screen, int id) {
        // Reads a TextView's text from any activity, for the many label checks.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The DMR screen from the home screen's money transfer tile, with both its lists. */
    private MoneyIPayActivity openDmr() throws Exception {
        Intent intent = CustomActivityTest.tapTile(openHome("9876543210", "secret123"), "Money Transfer");
        MoneyIPayActivity screen = Robolectric.buildActivity(MoneyIPayActivity.class, intent).setup().get();
        // The two lists load separately, so the wait covers both adapters.
        waitUntil(() -> screen.beneficiaryList.getAdapter() != null && screen.transactionList.getAdapter() != null);
        return screen;
    }

    @Test
    public void rblBeneficiariesAreListedAndATapOpensTheTransferToThatBeneficiary() throws Exception {
        RBLTabsActivity tabs = openRbl();
        assertEquals("Asha Rao ( 9876543210 )\nAvailable Monthly Limit ₹ 5000", text(tabs, R.id.sender));
        // Each beneficiary item is the name, a newline, then the bank and the account number.
        assertEquals("Sita Devi\nState Bank of India 30098765432", tabs.beneficiaryList.getAdapter().getItem(1));

        RBLTransferActivity transfer = openTransfer(tabs, 1);
        // Opening a transfer finishes the tabs screen, so back has to start it again.
        assertTrue(tabs.isFinishing());
        assertEquals("Sita Devi", text(transfer, R.id.acname));
        assertEquals("30098765432", text(transfer, R.id.acno));
        assertEquals("SBIN0001234", text(transfer, R.id.ifsc));
        assertEquals("RB102", transfer.beneficiaryId);
        // a female sender's picture, and then the rest of the profile
        assertNotNull(((ImageView) transfer.findViewById(R.id.profile_image)).getDrawable());
        assertEquals("Asha Rao", text(transfer, R.id.sendername));
        // Here the limit is formatted with one decimal place, unlike the "5000" shown on the
        // sender line.
        assertEquals("Available Monthly Limit ₹ 5000.0", text(transfer, R.id.limit));

        transfer.findViewById(R.id.back).performClick();
        // Back starts a new tabs screen instead of returning to the finished one.
        assertEquals(RBLTabsActivity.class.getName(), shadowOf(transfer).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void amountsPastTheLimitsAreRefusedWithTheCodesMessages() throws Exception {
        RBLTransferActivity transfer = openTransfer(openRbl(), 0);
        EditText amount = transfer.findViewById(R.id.input_amt);
        // 50 is below the 100 minimum, so the error updates as the text changes, without a tap.
        amount.setText("50");
        assertEquals("The minimum amount is ₹ 100", text(transfer, R.id.errorinputAmt));
        // 6000 is over the 5000 monthly limit, so the limit text itself becomes the error.
        amount.setText("6000");
        assertEquals("Available Monthly Limit ₹ 5000", text(transfer, R.id.errorinputAmt));
        assertEquals(View.VISIBLE, transfer.findViewById(R.id.errorinputAmt).getVisibility());
        transfer.findViewById(R.id.btn_transfer).performClick();
        // With the error showing, tapping transfer opens no SweetAlert: no confirm step and no
        // request.
        assertFalse(ShadowDialog.getLatestDialog() instanceof SweetAlert);
    }

    @Test
    public void aConfirmedTransferDebitsTheDmrWalletAndShowsItsResult() throws Exception {
        RBLTransferActivity transfer = openTransfer(openRbl(), 0);
        // NEFT is chosen before the transfer, and the success message names it.
        transfer.findViewById(R.id.neft).performClick();
        EditText amount = transfer.findViewById(R.id.input_amt);
        // the bank refuses more than the DMR wallet holds
        amount.setText("300");
        transfer.findViewById(R.id.btn_transfer).performClick();
        SweetAlert question = awaitAlert();
        // The confirm step shows the beneficiary, the account and the amount before anything is
        // sent.
        assertEquals("Ravi Kumar ( 50100012345678 ) Send Amount ₹ 300", question.getContentText());
        tap(question, transfer.getString(R.string.confirm));
        SweetAlert refused = awaitAlert();
        assertEquals(SweetAlert.ERROR_TYPE, refused.getAlertType());
        assertEquals("Insufficient DMR balance (Ref RBL9003)", refused.getContentText());
        // The refused 300 leaves the DMR wallet at its starting 250.00.
        assertEquals("250.00", server.user("9876543210").get("dmrbalance").getAsString());

        amount.setText("200");
        transfer.findViewById(R.id.btn_transfer).performClick();
        tap(awaitAlert(), transfer.getString(R.string.confirm));
        SweetAlert sent = awaitAlert();
        assertEquals(SweetAlert.SUCCESS_TYPE, sent.getAlertType());
        assertEquals("₹ 200 sent to Ravi Kumar by NEFT (Ref RBL9003)", sent.getContentText());
        // 250.00 minus the 200 sent leaves 50.00.
        assertEquals("50.00", server.user("9876543210").get("dmrbalance").getAsString());
        // the limit and the balances are refreshed, here and on the main screen
        waitUntil(() -> text(transfer, R.id.limit).equals("Available Monthly Limit ₹ 4800.0"));
        waitUntil(() -> home.toolbar.getSubtitle().toString().endsWith("DMR ₹ 50.00"));
        // The transfer sets this shared flag to 1, marking that screens need a refresh.
        assertEquals(1, AppConfig.REFRESH_REQUIRED);
    }

    @Test
    public void beneficiaryRowsValidateTheAccountAndStartATransfer() throws Exception {
        MoneyIPayActivity screen = openDmr();
        View ravi = row(screen.beneficiaryList, 0);
        assertEquals("Nick Name : Ravi", ((TextView) ravi.findViewById(R.id.nickname)).getText().toString());
        // Validation needs a confirm before it calls the backend.
        confirm(ravi, R.id.validates);
        SweetAlert account = awaitAlert();
        assertEquals("Account verified", account.getTitleText());
        // The alert text is passed as the assertion message, so a failure shows what was received.
        assertTrue(account.getContentText(), account.getContentText().startsWith("Account Name : RAVI KUMAR\nAccount No : 50100012345678\n"));

        row(screen.beneficiaryList, 1).findViewById(R.id.trans).performClick();
        Intent transfer = shadowOf(screen).getNextStartedActivity();
        assertEquals(SPTransferActivity.class.getName(), transfer.getComponent().getClassName());
        assertEquals("SP202", transfer.getStringExtra(AppConfig.EXTRA_BENEFICIARY_ID));
        assertEquals("Mom", transfer.getStringExtra(AppConfig.EXTRA_BENEFICIARY_NICK_NAME));
        // The transfer intent carries the beneficiary's id, nick name and account.
        assertEquals("000405099999", transfer.getStringExtra(AppConfig.EXTRA_BENEFICIARY_ACCOUNT));
    }

    @Test
    public void aDeleteGoesToTheOneTimeCodeScreen() throws Exception {
        MoneyIPayActivity screen = openDmr();
        confirm(row(screen.beneficiaryList, 1), R.id.del);
        // The delete finishes this screen once the one-time code has been requested.
        waitUntil(screen::isFinishing);
        Intent otc = shadowOf(screen).getNextStartedActivity();
        assertEquals(SPOTCActivity.class.getName(), otc.getComponent().getClassName());
        assertEquals("OTC5001", otc.getStringExtra(AppConfig.EXTRA_OTC_REFERENCE));
        assertEquals("9876543210", otc.getStringExtra(AppConfig.EXTRA_OTC_MOBILE));
        // The backend recorded a one-time code request for the deleted beneficiary.
        assertEquals("SP202", server.otcs().get(0).getAsJsonObject().get("beneficiaryId").getAsString());
    }

    @Test
    public void aFailedDmrTransactionIsReinitiatedWithItsIdAndAmount() throws Exception {
        MoneyIPayActivity screen = openDmr();
        // A transaction that didn't fail hides its re-initiate button.
        assertEquals(View.GONE, row(screen.transactionList, 0).findViewById(R.id.re_initi).getVisibility());
        View failed = row(screen.transactionList, 1);
        assertEquals("Status : FAILED", ((TextView) failed.findViewById(R.id.Status)).getText().toString());
        failed.findViewById(R.id.re_initi).performClick();
        Intent again = shadowOf(screen).getNextStartedActivity();
        assertEquals(SPReTransferActivity.class.getName(), again.getComponent().getClassName());
        assertEquals("T9002", again.getStringExtra(AppConfig.EXTRA_TRANSFER_ID));
        // The amount is passed as the transaction's string, 1200.00, not as a number.
        assertEquals("1200.00", again.getStringExtra(AppConfig.EXTRA_TRANSFER_AMOUNT));
    }

    @Test
    public void aRefusedSilentReLoginIsNotRepeated() throws Exception {
        MoneyIPayActivity screen = openDmr();
        JsonObject user = server.user("9876543210");
        // Blocking the user makes the validation fail and also makes the silent re-login fail.
        user.addProperty("blocked", true);
        confirm(row(screen.beneficiaryList, 0), R.id.validates);
        // the validation's error, then the re-login's refusal, and nothing more
        waitUntil(() -> ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof SweetAlert
                && ((SweetAlert) d).getContentText().startsWith("This account is blocked")).count() == 2);
        // The count of dialogs is taken once both blocked alerts have shown.
        int shown = ShadowDialog.getShownDialogs().size();
        // The sleep and the trivial wait give any queued retry a chance to show one more dialog
        // before the count is compared.
        Thread.sleep(300);
        waitUntil(() -> true);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }
}
