package com.pelbero.payu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.payu.base.models.BaseApiLayer;
import com.payu.base.models.PayUPaymentParams;
import com.payu.base.models.PaymentOption;
import com.payu.checkoutpro.PayUCheckoutPro;
import com.payu.ui.SdkUiInitializer;
import com.payu.ui.model.models.SimpleStatusBottomSheetData;
import com.payu.ui.view.fragments.sheets.StatusBottomSheet;
import com.payu.ui.viewmodel.SharedViewModel;
import com.pelbero.BackendTest;
import com.pelbero.R;
import com.pelbero.appsession.AppSession;
import com.pelbero.config.AppConfig;
import com.pelbero.paytm.activity.AddMoneyActivity;
import com.pelbero.paytm.activity.AddMoneyActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import sweet.SweetAlert;

@RunWith(RobolectricTestRunner.class)
public class PayuMActivityTest extends BackendTest {

    private static PayuMActivity openPayu(String amount) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayuMActivity.class)
                .putExtra(AppConfig.KEY_AMOUNT, amount).putExtra(AppConfig.FIRST_NAME_KEY, "Asha")
                .putExtra(AppConfig.MOBILE_KEY, "9876543210").putExtra(AppConfig.EMAIL_KEY, "asha@example.com")
                .putExtra(AppConfig.KEY_USER_ID, "9876543210");
        // the checkout ignores taps within a second of the last one, and of the device's start
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return Robolectric.buildActivity(PayuMActivity.class, intent).setup().get();
    }

    @Test
    public void cancelledCheckoutShowsItsAlertAndLeavesTheBalance() throws Exception {
        logIn("9876543210", "secret123");
        PayuMActivity screen = openPayu("300");
        assertEquals("₹ 300", ((TextView) screen.findViewById(R.id.amt)).getText().toString());
        screen.findViewById(R.id.pay_now_button).performClick();
        SweetAlert alert = awaitAlert();
        assertEquals(3, alert.getAlertType());
        assertEquals(screen.getString(R.string.transaction_cancelled_by_user), alert.getContentText());
        // the checkout showed its loader sheet, and put it away again
        Dialog loader = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof BottomSheetDialog).findFirst().get();
        assertNotNull(loader.findViewById(R.id.payu_loader));
        assertFalse(loader.isShowing());
        assertEquals("1500.00", server.user("9876543210").get("balance").getAsString());
        tap(alert, screen.getString(R.string.ok));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void paidCheckoutIsCreditedOnceAndRefreshesTheBalances() throws Exception {
        AddMoneyActivity hub = AddMoneyActivityTest.openAddMoney("9876543210", "secret123");
        PayuMActivity screen = openPayu("300");
        PayUCheckoutPro.payNextTransaction();
        screen.findViewById(R.id.pay_now_button).performClick();
        SweetAlert alert = awaitAlert();
        assertEquals(2, alert.getAlertType());
        assertEquals("Payment Success", alert.getContentText());
        // the status refresh settles the order, and the add-money screen hears of the new balance
        waitUntil(() -> ((TextView) hub.findViewById(R.id.bal_current)).getText().toString().equals("₹ 1800.00"));
        assertEquals("1800.00", new AppSession(screen).getMainBalance());
        logIn("9876543210", "secret123");
        assertEquals("1800.00", server.user("9876543210").get("balance").getAsString());
    }

    @Test
    public void hashListenerAnswersWithTheMerchantSalt() throws Exception {
        logIn("9876543210", "secret123");
        PayuMActivity screen = openPayu("300");
        screen.findViewById(R.id.pay_now_button).performClick();
        awaitAlert();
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

    @Test
    public void statusSheetDismissesItselfAndChecksTheBalance() throws Exception {
        logIn("9876543210", "secret123");
        PayuMActivity screen = openPayu("300");
        SdkUiInitializer.INSTANCE.setApiLayer(new BaseApiLayer(new PayUPaymentParams.Builder().setAmount("100").build()));
        SharedViewModel shared = new ViewModelProvider(screen).get(SharedViewModel.class);
        for (String balance : new String[] {"100", "99.50"}) {
            StatusBottomSheet sheet = new StatusBottomSheet();
            sheet.statusData = new SimpleStatusBottomSheetData("MPIN set", "Your wallet is ready", R.drawable.ic_success,
                    R.color.colorPrimary, 2000, null, true, new PaymentOption(balance));
            sheet.show(screen.getSupportFragmentManager(), "status");
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("MPIN set", ((TextView) sheet.getView().findViewById(R.id.tvHeader)).getText().toString());
            assertFalse(sheet.isCancelable());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
            assertTrue(sheet.isRemoving() || sheet.getDialog() == null || !sheet.getDialog().isShowing());
            // a balance equal to the amount covers it
            assertEquals(balance.equals("100"), shared.sufficientBalance.getValue());
        }
    }
}
