/*
 * Shows the user ID, the main balance, an optional DMR balance and the charge for each top-up
 * method, and sends taps on the method and report tiles to other screens. onCreate first fills
 * every label from values cached in AppSession. fetchCharges then sends one request, and its
 * status comes back through onResult, which refreshes the charge labels or shows an alert. A
 * progress dialog covers the request: fetchCharges shows it only when a connection exists, and
 * onResult hides it before anything else. The activity also registers itself in the static
 * AppConfig.PAYMENT_CALLBACK and clears that slot in onDestroy, while onAction rereads both
 * balances from the session.
 */
package com.pelbero.paytm.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.pelbero.R;
import com.pelbero.activity.DMRFundReceivedActivity;
import com.pelbero.activity.FundReceivedActivity;
import com.pelbero.appsession.AppSession;
import com.pelbero.config.AppConfig;
import com.pelbero.config.NetworkUtils;
import com.pelbero.listener.ActionListener;
import com.pelbero.listener.ResponseListener;
import com.pelbero.model.HomeData;
import com.pelbero.requestmanager.ChargesRequestManager;
import sweet.SweetAlert;

import java.util.HashMap;
import java.util.Map;

public class AddMoneyActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener, ActionListener {


    /**
     * Set to this activity in onCreate. onClick casts it to Activity, and that cast holds only
     * because of this assignment.
     */
    public Context context;
    public Toolbar toolbar;
    /**
     * Views are looked up once in onCreate. onResult and onAction write to these fields, so the
     * fields must be assigned before either callback runs.
     */
    public TextView mainTextView, dmrTextView, balanceCurrentView, dmrCurrentView, listNameView, chargeUpiView, chargeDcupiView, chargeCcwalletView, chargeNetbankingView, mainReportView, dmrReportView;
    /**
     * Both listener fields point at this activity. resultListener is the one fetchCharges hands to
     * the request manager.
     */
    public ResponseListener resultListener;
    public ActionListener actionListener;
    public ProgressDialog progressDialog;
    public AppSession appSession;
    public AppConfig appConfig;

    /**
     * Logged to Crashlytics before each recorded exception, so the report shows which screen it
     * came from.
     */
    public static final String TAG = AddMoneyActivity.class.getSimpleName();

    static {
        // Allow vector drawables to be loaded from resources on older platforms
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_paddmoney);
        // A separate AppSession built on the activity context sets up the window. The appSession
        // field below uses the application context instead.
        new AppSession(this).setupWindow(getWindow(), getWindow().getDecorView());
        context = this;
        resultListener = this;
        actionListener = this;
        // Static slot pointing at this instance. onDestroy clears it only if it still points here.
        AppConfig.PAYMENT_CALLBACK = this;
        appSession = new AppSession(getApplicationContext());
        appConfig = new AppConfig(getApplicationContext());
        progressDialog = new ProgressDialog(context);
        // Back cannot close the dialog while charges load. Only hideProgress() dismisses it, in
        // onResult.
        progressDialog.setCancelable(false);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(AppConfig.TITLE_ADD_MONEY);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        listNameView = findViewById(R.id.list_name);
        listNameView.setText(appSession.getUserId());
        mainTextView = findViewById(R.id.main_text);
        mainTextView.setText(AppConfig.LABEL_MAIN_BALANCE);
        balanceCurrentView = findViewById(R.id.bal_current);
        // CURRENCY_PREFIX is joined to the cached balance string as it is, with no number
        // formatting.
        balanceCurrentView.setText(AppConfig.CURRENCY_PREFIX + appSession.getMainBalance());
        dmrTextView = findViewById(R.id.dmr_text);
        dmrCurrentView = findViewById(R.id.dmr_current);
        // Only the exact string "true" shows the DMR row and its balance. Any other value, such as
        // "True" or "false", hides the divider, the label and the amount.
        if (appSession.getDmrEnabled().equals("true")) {
            dmrTextView.setText(AppConfig.LABEL_DMR_BALANCE);
            findViewById(R.id.view).setVisibility(View.VISIBLE);
            findViewById(R.id.dmrtext).setVisibility(View.VISIBLE);
            dmrCurrentView.setVisibility(View.VISIBLE);
            dmrCurrentView.setText(AppConfig.CURRENCY_PREFIX + appSession.getDmrBalance());
        } else {
            findViewById(R.id.view).setVisibility(View.GONE);
            findViewById(R.id.dmrtext).setVisibility(View.GONE);
            dmrCurrentView.setVisibility(View.GONE);
        }
        // The labels below first show the charges already cached in appSession. The fetch result
        // updates them later, in onResult.
        fetchCharges();
        // onResult writes to chargeUpiView without looking it up again, so this field must be set
        // before a SUCCESS reply is handled.
        chargeUpiView = findViewById(R.id.charge_upi);
        chargeUpiView.setText(AppConfig.CHARGES_PREFIX + appSession.getDcupiCharge());
        chargeDcupiView = findViewById(R.id.charge_dcupi);
        chargeDcupiView.setText(AppConfig.CHARGES_PREFIX + appSession.getDcupiCharge());
        chargeCcwalletView = findViewById(R.id.charge_ccwallet);
        chargeCcwalletView.setText(AppConfig.CHARGES_PREFIX + appSession.getCcwalletCharge());
        chargeNetbankingView = findViewById(R.id.charge_netbanking);
        chargeNetbankingView.setText(AppConfig.CHARGES_PREFIX + appSession.getNetbankingCharge());
        mainReportView = findViewById(R.id.main_report);
        mainReportView.setText(AppConfig.TITLE_MAIN_FUND_REQUESTS);
        dmrReportView = findViewById(R.id.dmr_report);
        dmrReportView.setText(AppConfig.TITLE_DMR_FUND_REQUESTS);

        findViewById(R.id.upi).setOnClickListener(this);
        findViewById(R.id.dcupi).setOnClickListener(this);
        findViewById(R.id.ccwallet).setOnClickListener(this);
        findViewById(R.id.netbanking).setOnClickListener(this);
        findViewById(R.id.report_main).setOnClickListener(this);
        findViewById(R.id.report_dmr).setOnClickListener(this);
    }

    /**
     * Asks the server for the current charges when a network is available. Offline, it shows a
     * warning and leaves the cached labels and the dialog untouched. Any exception is logged and
     * reported, not rethrown.
     */
    public final void fetchCharges() {
        try {
            if (NetworkUtils.ConnectionChecker.isConnected(context)) {
                progressDialog.setMessage(AppConfig.LOADING_CHARGES_MESSAGE);
                showProgress();
                // The request body holds the user ID plus one fixed common parameter.
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.KEY_USER_ID, appSession.getUserId());
                params.put(AppConfig.KEY_COMMON_PARAM, AppConfig.COMMON_PARAM_VALUE);
                // The reply comes back through onResult on this activity.
                ChargesRequestManager.getInstance(context).sendRequest(resultListener, AppConfig.CHARGES_URL,
                        params);
            } else {
                SweetAlert sweetAlert = new SweetAlert(context, SweetAlert.WARNING_TYPE);
                sweetAlert.setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * param carries the status, and message holds the text to show. The dialog is hidden first so
     * it closes whatever the outcome, even when a null param makes equals throw into the catch
     * below.
     */
    @Override
    public void onResult(String param, String message) {
        try {
            hideProgress();
            if (param.equals("SUCCESS")) {
                // SUCCESS brings no values in the arguments. The labels are refilled from
                // appSession, so the new charges must already be stored there when this runs.
                chargeUpiView.setText(AppConfig.CHARGES_PREFIX + appSession.getDcupiCharge());
                chargeDcupiView = findViewById(R.id.charge_dcupi);
                chargeDcupiView.setText(AppConfig.CHARGES_PREFIX + appSession.getDcupiCharge());
                chargeCcwalletView = findViewById(R.id.charge_ccwallet);
                chargeCcwalletView.setText(AppConfig.CHARGES_PREFIX + appSession.getCcwalletCharge());
                chargeNetbankingView = findViewById(R.id.charge_netbanking);
                chargeNetbankingView.setText(AppConfig.CHARGES_PREFIX + appSession.getNetbankingCharge());
            } else if (param.equals("FAILED")) {
                SweetAlert sweetAlert = new SweetAlert(context, SweetAlert.ERROR_TYPE);
                sweetAlert.setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            } else if (param.equals("ERROR")) {
                SweetAlert sweetAlert = new SweetAlert(context, SweetAlert.WARNING_TYPE);
                sweetAlert.setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            } else {
                SweetAlert sweetAlert = new SweetAlert(context, SweetAlert.WARNING_TYPE);
                sweetAlert.setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.server))
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Ignores all four arguments and rereads both balances from the field. this.appSession is
     * needed because the parameter of the same name shadows the field. The DMR amount is updated
     * even when its row is hidden.
     */
    @Override
    public void onAction(AppSession appSession, HomeData homeData, String tag, String message) {
        try {
            balanceCurrentView.setText(AppConfig.CURRENCY_PREFIX + this.appSession.getMainBalance());
            dmrCurrentView.setText(AppConfig.CURRENCY_PREFIX + this.appSession.getDmrBalance());
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    protected void onDestroy() {
        // The static callback must not keep this screen once it is gone.
        if (AppConfig.PAYMENT_CALLBACK == this) {
            AppConfig.PAYMENT_CALLBACK = null;
        }
        super.onDestroy();
    }

    /**
     * Closes the screen with finish only. The toolbar back arrow also ends up here.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * The guard keeps show from running on a dialog that is already open.
     */
    private void showProgress() {
        if (!progressDialog.isShowing()) progressDialog.show();
    }

    /**
     * The guard skips dismiss when the dialog is already closed, as on a reply after an offline
     * start.
     */
    private void hideProgress() {
        if (progressDialog.isShowing()) progressDialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        try {
            Intent i;
            // Ids not listed here do nothing. Each case starts its target screen and then sets a
            // slide-in transition, which has to come right after startActivity to take effect.
            switch (v.getId()) {
                case R.id.upi:
                    // Every top-up tile opens the same screen with its payment method as EXTRA_MODE.
                    // EXTRA_UPI_MODE is "1" only here: UPI pays through a UPI app, the others
                    // through the Paytm SDK.
                    i = new Intent(context, AddBalanceActivity.class);
                    i.putExtra(AppConfig.EXTRA_MODE, AppConfig.UPI_MODE);
                    i.putExtra(AppConfig.EXTRA_UPI_MODE, "1");
                    ((Activity) context).startActivity(i);
                    ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    break;
                case R.id.dcupi:
                    // DCUPI, card-to-wallet and net banking differ only in EXTRA_MODE, and each
                    // sends EXTRA_UPI_MODE "0".
                    i = new Intent(context, AddBalanceActivity.class);
                    i.putExtra(AppConfig.EXTRA_MODE, AppConfig.DCUPI_MODE);
                    i.putExtra(AppConfig.EXTRA_UPI_MODE, "0");
                    ((Activity) context).startActivity(i);
                    ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    break;
                case R.id.ccwallet:
                    i = new Intent(context, AddBalanceActivity.class);
                    i.putExtra(AppConfig.EXTRA_MODE, AppConfig.CCWALLET_MODE);
                    i.putExtra(AppConfig.EXTRA_UPI_MODE, "0");
                    ((Activity) context).startActivity(i);
                    ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    break;
                case R.id.netbanking:
                    i = new Intent(context, AddBalanceActivity.class);
                    i.putExtra(AppConfig.EXTRA_MODE, AppConfig.NETBANKING_MODE);
                    i.putExtra(AppConfig.EXTRA_UPI_MODE, "0");
                    ((Activity) context).startActivity(i);
                    ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    break;
                // Both report screens get the same EXTRA_MODE flag, "true". The report tile
                // chooses which screen opens.
                case R.id.report_main:
                    i = new Intent(context, FundReceivedActivity.class);
                    i.putExtra(AppConfig.EXTRA_MODE, "true");
                    ((Activity) context).startActivity(i);
                    ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    break;
                case R.id.report_dmr:
                    i = new Intent(context, DMRFundReceivedActivity.class);
                    i.putExtra(AppConfig.EXTRA_MODE, "true");
                    ((Activity) context).startActivity(i);
                    ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    break;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
}
