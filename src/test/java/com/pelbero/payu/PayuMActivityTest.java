/*
 * Covers the PayU top-up path: LoadMoneyPActivity takes an amount and starts PayuMActivity, whose
 * PAY NOW button opens the checkout's OTP and MPIN sheets. openPayu builds the PayU screen from
 * the amount screen's intent, openCheckout waits for the OTP sheet, and payThroughWallet types the
 * codes and submits both sheets. Before submitting, tests set PayUCheckoutPro's wallet balance and
 * whether the next transaction is paid. They then advance the main looper so the status sheet
 * closes and the outcome alert appears, and finally compare the server's balance.
 */
package com.pelbero.payu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.payu.checkoutpro.PayUCheckoutPro;
import com.payu.ui.SdkUiInitializer;
import com.payu.ui.view.fragments.sheets.MPinFragment;
import com.payu.ui.view.fragments.sheets.OtpFragment;
import com.payu.ui.view.fragments.sheets.StatusBottomSheet;
import com.pelbero.BackendTest;
import com.pelbero.R;
import com.pelbero.activity.CustomActivity;
import com.pelbero.activity.LoadMoneyPActivity;
import com.pelbero.appsession.AppSession;
import com.pelbero.fragments.HomeFragment;
import com.pelbero.paytm.activity.AddMoneyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import sweet.SweetAlert;

@RunWith(RobolectricTestRunner.class)
public class PayuMActivityTest extends BackendTest {

    /** The amount screen with the amount typed, and the PayU screen its button opened. */
    private static PayuMActivity openPayu(LoadMoneyPActivity amountScreen, String amount) {
        amountScreen.amountInput.setText(amount);
        amountScreen.findViewById(R.id.btn_load).performClick();
        Intent intent = shadowOf(amountScreen).getNextStartedActivity();
        // the checkout ignores taps within a second of the last one, and of the device's start
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The PayU screen is built from the intent the load button started, so it receives the
        // typed amount.
        return Robolectric.buildActivity(PayuMActivity.class, intent).setup().get();
    }

    private static PayuMActivity openPayu(String amount) {
        return openPayu(Robolectric.buildActivity(LoadMoneyPActivity.class).setup().get(), amount);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T shown(PayuMActivity screen, Class<T> type) {
        // Returns the first attached fragment of the given type, or null while none is attached,
        // which lets openCheckout poll for the OTP sheet.
        return (T) screen.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().orElse(null);
    }

    /** PAY NOW, and the checkout's OTP step once it shows. */
    private static OtpFragment openCheckout(PayuMActivity screen) throws Exception {
        screen.findViewById(R.id.pay_now_button).performClick();
        waitUntil(() -> shown(screen, OtpFragment.class) != null);
        return shown(screen, OtpFragment.class);
    }

    /** The checkout's OTP and MPIN as the user types them. */
    private static void payThroughWallet(PayuMActivity screen) throws Exception {
        // Three OTP digits and a four-digit MPIN are what enable both submit buttons, as the
        // failing-balance test shows.
        OtpFragment otp = openCheckout(screen);
        otp.otpOne.setText("4");
        otp.otpTwo.setText("7");
        otp.otpThree.setText("1");
        otp.submitButton.performClick();
        MPinFragment mPin = shown(screen, MPinFragment.class);
        mPin.mPinInput.setText("1234");
        mPin.submitButton.performClick();
    }

    @Test
    public void homeTileAmountScreenHandsTheTypedAmountToAPaidCheckout() throws Exception {
        CustomActivity home = openHome("9876543210", "secret123");
        // The hub is built up front so the test can watch its balance refresh when the payment
        // settles.
        AddMoneyActivity hub = Robolectric.buildActivity(AddMoneyActivity.class).setup().get();
        GridView menu = home.findViewById(R.id.gridviewtab);
        // Finds the grid position of the menu item whose id is 55 among the home fragment's items,
        // then clicks that position.
        int tile = ((HomeFragment) home.getSupportFragmentManager().findFragmentById(R.id.home_container)).buildMenuItems()
                .stream().map(item -> item.getId()).toList().indexOf(55);
        menu.performItemClick(null, tile, tile);
        LoadMoneyPActivity amountScreen = Robolectric.buildActivity(LoadMoneyPActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        shadowOf(amountScreen).clearNextStartedActivities();
        // Pressing load with no amount shows the error and starts no activity.
        amountScreen.findViewById(R.id.btn_load).performClick();
        assertEquals("Please enter the amount", amountScreen.errorText.getText().toString());
        assertNull(shadowOf(amountScreen).getNextStartedActivity());

        PayuMActivity screen = openPayu(amountScreen, "300");
        assertEquals("₹ 300", ((TextView) screen.findViewById(R.id.amt)).getText().toString());
        // A wallet balance of 500 covers the 300, and the transaction is marked paid, so the
        // outcome is success.
        PayUCheckoutPro.setWalletBalance("500");
        PayUCheckoutPro.payNextTransaction();
        payThroughWallet(screen);
        // Advances two seconds so the status sheet has closed before the alert is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        SweetAlert alert = awaitAlert();
        assertEquals("Payment Success", alert.getContentText());
        // the status refresh settles the order of the typed amount, and the add-money screen hears of it
        waitUntil(() -> ((TextView) hub.findViewById(R.id.bal_current)).getText().toString().equals("₹ 1800.00"));
        assertEquals("1800.00", new AppSession(screen).getMainBalance());
        logIn("9876543210", "secret123");
        assertEquals("1800.00", server.user("9876543210").get("balance").getAsString());
    }

    @Test
    public void walletCheckoutTakesTheOtpAndMPinAndFailsWhenTheBalanceDoesNotCover() throws Exception {
        logIn("9876543210", "secret123");
        PayuMActivity screen = openPayu("300");
        OtpFragment otp = openCheckout(screen);
        // the loader sheet came and went; the checkout shows the merchant's logo
        Dialog loader = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof BottomSheetDialog).findFirst().get();
        assertNotNull(loader.findViewById(R.id.payu_loader));
        assertFalse(loader.isShowing());
        // The logo is the first child two levels above the OTP sheet's view; its bitmap is 48
        // pixels wide.
        ImageView logo = (ImageView) ((ViewGroup) otp.getView().getParent().getParent()).getChildAt(0);
        assertEquals(48, ((BitmapDrawable) logo.getDrawable()).getBitmap().getWidth());

        otp.otpOne.setText("4");
        otp.otpTwo.setText("7");
        // Submit stays disabled until all three OTP boxes are filled, and the MPIN submit stays
        // disabled while the input holds a non-digit.
        assertFalse(otp.submitButton.isEnabled());
        otp.otpThree.setText("1");
        assertTrue(otp.submitButton.isEnabled());
        otp.submitButton.performClick();
        MPinFragment mPin = shown(screen, MPinFragment.class);
        mPin.mPinInput.setText("12a4");
        assertFalse(mPin.submitButton.isEnabled());
        mPin.mPinInput.setText("1234");
        assertTrue(mPin.submitButton.isEnabled());
        // a wallet balance below the amount does not cover it
        PayUCheckoutPro.setWalletBalance("299.50");
        mPin.submitButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The status sheet reads MPIN verified and can't be dismissed by the user. Two seconds
        // later it has closed by itself, the failure alert shows, and the balance is still
        // 1500.00.
        StatusBottomSheet status = shown(screen, StatusBottomSheet.class);
        assertEquals("MPIN verified", ((TextView) status.getView().findViewById(R.id.tvHeader)).getText().toString());
        assertFalse(status.isCancelable());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(status.getDialog() != null && status.getDialog().isShowing());
        SweetAlert alert = awaitAlert();
        assertEquals(SweetAlert.ERROR_TYPE, alert.getAlertType());
        assertEquals("Payment Failed", alert.getContentText());
        assertEquals("1500.00", server.user("9876543210").get("balance").getAsString());
    }

    @Test
    public void coveredButUnpaidCheckoutIsCancelled() throws Exception {
        logIn("9876543210", "secret123");
        PayuMActivity screen = openPayu("300");
        // Exactly 300 covers the amount, but no transaction is marked paid, so the outcome is a
        // cancellation warning; tapping OK then finishes the screen.
        PayUCheckoutPro.setWalletBalance("300");
        payThroughWallet(screen);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        SweetAlert alert = awaitAlert();
        assertEquals(SweetAlert.WARNING_TYPE, alert.getAlertType());
        assertEquals(screen.getString(R.string.transaction_cancelled_by_user), alert.getContentText());
        assertEquals("1500.00", server.user("9876543210").get("balance").getAsString());
        tap(alert, screen.getString(R.string.ok));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void hashListenerAnswersWithTheMerchantSalt() throws Exception {
        logIn("9876543210", "secret123");
        PayuMActivity screen = openPayu("300");
        openCheckout(screen);
        // Sends the listener a hash request with a postSalt and collects its answer. The expected
        // value is computed from the same hash string and the session's PayU salt with the
        // postSalt appended, and it must be 128 characters long.
        Map<String, String> answer = new HashMap<>();
        HashMap<String, String> request = new HashMap<>();
        request.put("hashName", "payment_hash");
        request.put("hashString", "gtKFFx|PU1001|300|Load Wallet|Asha|asha@example.com|udf1|udf2|udf3|udf4|udf5||||||");
        request.put("postSalt", "|extra");
        SdkUiInitializer.INSTANCE.getCheckoutProListener().generateHash(request, answer::putAll);
        String salt = new AppSession(screen).getPayuSalt() + "|extra";
        assertEquals(HashHelper.hashWithOptionalSalt(request.get("hashString"), salt), answer.get("payment_hash"));
        assertEquals(128, answer.get("payment_hash").length());
    }
}
