/*
 * Shows one beneficiary's bank details taken from the launching intent, checks a typed amount
 * against minimum, maximum and monthly limits, and after a confirmation dialog posts the transfer.
 * Transfer replies come back through onTransferResponse. Replies to the sender profile, remitter
 * details and login refresh requests come back through onResult. A SUCCESS or PENDING transfer
 * triggers a remitter reload and a login refresh, and sets a shared static refresh flag. The radio
 * group writes the transfer mode into a field that is read only when the confirm button is
 * pressed, and both back paths always open the tabs screen and finish this one.
 */
package com.pelbero.rbldmr.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.pelbero.R;
import com.pelbero.appsession.AppSession;
import com.pelbero.config.AppConfig;
import com.pelbero.config.NetworkUtils;
import com.pelbero.listener.ActionListener;
import com.pelbero.listener.TransferListener;
import com.pelbero.listener.ResponseListener;
import com.pelbero.model.HomeData;
import com.pelbero.rbldmr.rblrequestmanager.RemitterRequestManager;
import com.pelbero.rbldmr.rblrequestmanager.SenderProfileRequestManager;
import com.pelbero.rbldmr.rblrequestmanager.TransferRequestManager;
import com.pelbero.rbldmr.utils.RblUtils;
import com.pelbero.requestmanager.LoginManager;
import sweet.SweetAlert;

import java.util.HashMap;
import java.util.Map;

/**
 * RBL Transfer screen — collects the transfer amount for a specific beneficiary.
 *
 * <p>The amount is validated locally (against minimum/maximum limits from
 * {@link com.pelbero.rbldmr.utils.RblUtils} and the sender's monthly limit) before a
 * confirmation dialog is shown; transfer submission goes through {@link TransferRequestManager}.
 */
public class RBLTransferActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener, TransferListener {

    /**
     * Written to Crashlytics as the log line before each recorded exception.
     */
    public static final String LOG_TAG = "RBLTransferActivity";
    public ImageView profileImage;
    public Context context;
    public CoordinatorLayout coordinatorLayout;
    public TextView bankNameView;
    public TextView accountNameView;
    public TextView accountNumberView;
    public TextView ifscView;
    public EditText amountEditText;
    public TextView amountErrorView;
    public ProgressDialog progressDialog;
    public AppSession appSession;
    public ResponseListener responseListener;
    public TransferListener callbackListener;
    public String remitterId;
    public String beneficiaryId;
    public String bankName;
    public String accountHolderName;
    public String accountNumber;
    public String ifscCode;
    public RadioGroup transferModeGroup;
    public ActionListener primaryListener;
    public ActionListener secondaryListener;
    public ActionListener tertiaryListener;
    public TextView senderNameView;
    public TextView limitView;
    public TextView backButton;
    /**
     * Starts as IMPS until the radio group changes it; the group's listener only ever assigns IMPS
     * or NEFT.
     */
    public String transferMode = "IMPS";
    /**
     * Compared exactly and case-sensitively with the session gender to choose the profile image.
     */
    public String femaleGender = "FEMALE";
    /**
     * Rebuilt on each confirm as remitterId, an underscore and beneficiaryId; for example ids 12
     * and 34 give "12_34".
     */
    public String transactionRef = "";

    static {
        // Runs once when the class loads, so vector drawables from resources are enabled before
        // any instance inflates its layout.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Called when the activity is created
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard visible on entry so the amount can be typed straight away.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        setContentView(R.layout.activity_rbltransfer);
        // This session, built on the activity, only sets up the window; the appSession field below
        // is built on the application context and serves every other read.
        AppSession session = new AppSession(this);
        session.setupWindow(this.getWindow(), this.getWindow().getDecorView());

        // The activity acts as context and as both listeners, so request managers report back to
        // its onResult and onTransferResponse.
        context = RBLTransferActivity.this;
        responseListener = this;
        callbackListener = this;
        // These are copied from static AppConfig fields at creation and may be null; onResult
        // checks each one before calling it.
        primaryListener = AppConfig.refreshListener;
        secondaryListener = AppConfig.PAYMENT_CALLBACK;
        tertiaryListener = AppConfig.homeListener;
        appSession = new AppSession(getApplicationContext());

        // The dialog is not cancelable, so only hideProgress can close it once a transfer has
        // started.
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);
        backButton = (TextView) findViewById(R.id.back);
        // Behaves the same as onBackPressed.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(context, RBLTabsActivity.class));
                ((Activity) context).finish();
            }
        });
        profileImage = findViewById(R.id.profile_image);
        senderNameView = findViewById(R.id.sendername);
        limitView = findViewById(R.id.limit);
        amountEditText = findViewById(R.id.input_amt);
        amountErrorView = findViewById(R.id.errorinputAmt);

        bankNameView = findViewById(R.id.bankname);
        accountNameView = findViewById(R.id.acname);
        accountNumberView = findViewById(R.id.acno);
        ifscView = findViewById(R.id.ifsc);
        // Everything in this block shares one catch, so a failed cast or a null session value
        // skips the remaining steps, including loadSenderProfile, and is only printed.
        try {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                // A missing extra leaves its field null; a null remitterId or beneficiaryId later
                // stops onClick from offering the transfer.
                remitterId = (String) bundle.get(AppConfig.KEY_REMITTER_ID);
                beneficiaryId = (String) bundle.get(AppConfig.KEY_BENEFICIARY_ID);
                bankName = (String) bundle.get(AppConfig.KEY_BANK_NAME);
                accountHolderName = (String) bundle.get(AppConfig.KEY_ACCOUNT_HOLDER);
                accountNumber = (String) bundle.get(AppConfig.KEY_ACCOUNT_NUMBER);
                ifscCode = (String) bundle.get(AppConfig.KEY_IFSC);
                bankNameView.setText(bankName);
                accountNameView.setText(accountHolderName);
                accountNumberView.setText(accountNumber);
                ifscView.setText(ifscCode);
            }
            // equals is called on the session value, so a null gender throws and lands in the
            // catch below.
            if (appSession.getGender().equals(femaleGender)) {
                profileImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_woman));
            }
            senderNameView.setText(appSession.getSenderName());
            // The limit is shown through Double, so a stored "5000" displays as "5000.0".
            limitView.setText("Available Monthly Limit \u20b9 " + Double.valueOf(appSession.getMonthlyLimit()).toString());

            // The reply arrives at onResult through responseListener.
            loadSenderProfile();
        } catch (Exception e) {
            e.printStackTrace();
        }
        transferModeGroup = (RadioGroup) findViewById(R.id.radiogroup);
        // Only the two known button ids change the mode; any other checked id leaves the previous
        // value.
        transferModeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                //Getting the id of the checked radio button
                if (i == R.id.imps) {
                    RBLTransferActivity.this.transferMode = "IMPS";
                } else if (i == R.id.neft) {
                    RBLTransferActivity.this.transferMode = "NEFT";
                }
            }
        });
        // The amount field is revalidated on every edit.
        amountEditText.addTextChangedListener(new RBLTransferActivity.AmountTextWatcher(amountEditText));
        // The transfer button is routed to this activity's onClick.
        findViewById(R.id.btn_transfer).setOnClickListener(this);
    }

    /**
     * Runs the amount checks as the user types, so the error text updates live; it never blocks
     * input.
     */
    public class AmountTextWatcher implements TextWatcher {
        public View targetView;

        public AmountTextWatcher(View view) {
            targetView = view;
        }

        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // Only the amount field is handled; any other view id falls through and does nothing.
            switch (targetView.getId()) {
                case R.id.input_amt:
                    try {
                        if (!amountEditText.getText().toString().trim().isEmpty()) {
                            // A lone "0" is cleared; that setText fires this callback again with
                            // empty text, which hides the error view.
                            if (amountEditText.getText().toString().trim().equals("0")) {
                                amountEditText.setText("");
                                return;
                            }
                            // The boolean result is ignored here; the call only shows or hides the
                            // error message.
                            validateAmount();
                        } else {
                            amountErrorView.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(LOG_TAG);
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    return;
            }
        }

        public void afterTextChanged(Editable charSequence) {

        }
    }

    /**
     * Sends the user id under two keys, the user id key and "Mobile"; the reply goes to onResult.
     */
    private void loadRemitterDetails() {
        try {
            if (NetworkUtils.ConnectionChecker.isConnected(context)) {
                Map<String, String> data = new HashMap<>();
                data.put(AppConfig.KEY_USER_ID, appSession.getUserId());
                data.put("SessionID", appSession.getSessionId());
                data.put("Mobile", appSession.getUserId());
                data.put(AppConfig.KEY_APP_TYPE, AppConfig.APP_TYPE);

                RemitterRequestManager.getInstance(this.context).request(this.responseListener, AppConfig.ACTION_REMITTER_DETAILS, data);
            } else {
                new SweetAlert(context, SweetAlert.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(LOG_TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Asks for the sender profile; onResult's "QR0" branch re-reads the sender name and monthly
     * limit from the session into the header views.
     */
    private void loadSenderProfile() {
        try {
            if (NetworkUtils.ConnectionChecker.isConnected(context)) {
                Map<String, String> data = new HashMap<>();
                data.put(AppConfig.KEY_USER_ID, appSession.getUserId());
                data.put("SessionID", appSession.getSessionId());
                data.put(AppConfig.KEY_APP_TYPE, AppConfig.APP_TYPE);

                SenderProfileRequestManager.getInstance(this.context).request(this.responseListener, AppConfig.ACTION_SENDER_PROFILE, data);
            } else {
                new SweetAlert(context, SweetAlert.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(LOG_TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    private void hideProgress() {
        // Guarded, so calling it when nothing is showing does nothing; onResult calls it
        // too.
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * A "TRANSFER" tag with non-null data branches on the data status. SUCCESS and PENDING reload
     * the remitter, refresh the balance, set the flag, show a success dialog and clear the amount.
     * FAILED and every other status only show an error dialog and keep the amount, so the user can
     * retry. Any other tag shows the status text as a warning.
     */
    @Override
    public void onTransferResponse(String tag, String status, HomeData data) {
        try {
            hideProgress();
            if (tag.equals("TRANSFER") && data != null) {

                // A null status from data throws here and is caught below, so no dialog is shown.
                if (data.getStatus().equals("SUCCESS")) {
                    loadRemitterDetails();
                    refreshAccountBalance();
                    // The shared static flag is set to 1 only on SUCCESS or PENDING.
                    AppConfig.REFRESH_REQUIRED = 1;
                    new SweetAlert(context, SweetAlert.SUCCESS_TYPE)
                            .setTitleText(data.getStatus())
                            .setContentText(data.getMessage())
                            .show();
                    // Clearing the field triggers the watcher, which hides any amount error.
                    amountEditText.setText("");
                } else if (data.getStatus().equals("PENDING")) {
                    loadRemitterDetails();
                    refreshAccountBalance();
                    AppConfig.REFRESH_REQUIRED = 1;
                    new SweetAlert(context, SweetAlert.SUCCESS_TYPE)
                            .setTitleText(data.getStatus())
                            .setContentText(data.getMessage())
                            .show();
                    amountEditText.setText("");
                } else if (data.getStatus().equals("FAILED")) {
                    new SweetAlert(context, SweetAlert.ERROR_TYPE)
                            .setTitleText(data.getStatus())
                            .setContentText(data.getMessage())
                            .show();
                } else {
                    new SweetAlert(context, SweetAlert.ERROR_TYPE)
                            .setTitleText(data.getStatus())
                            .setContentText(data.getMessage())
                            .show();
                }

            } else if (tag.equals("ERROR")) {
                new SweetAlert(context, SweetAlert.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(status)
                        .show();
            } else {
                new SweetAlert(context, SweetAlert.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(status)
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(LOG_TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * "QR0" only refreshes the sender name and limit labels. "SUCCESS" and every other status call
     * the three listeners in the order tertiary, primary, secondary, each with the same arguments.
     * A null status throws and is caught.
     */
    @Override
    public void onResult(String status, String message) {
        try {
            // Progress is only shown by submitTransfer, and the guard in hideProgress makes this
            // call harmless when nothing is showing.
            hideProgress();
            if (status.equals("SUCCESS")) {
                if (tertiaryListener != null)
                    tertiaryListener.onAction(appSession, null, "1", "2");
                if (primaryListener != null)
                    primaryListener.onAction(appSession, null, "1", "2");
                if (secondaryListener != null)
                    secondaryListener.onAction(appSession, null, "1", "2");
            } else if (status.equals("QR0")) {
                senderNameView.setText(appSession.getSenderName());
                limitView.setText("Available Monthly Limit \u20b9 " + Double.valueOf(appSession.getMonthlyLimit()).toString());

            } else {
                if (tertiaryListener != null)
                    tertiaryListener.onAction(appSession, null, "1", "2");
                if (primaryListener != null)
                    primaryListener.onAction(appSession, null, "1", "2");
                if (secondaryListener != null)
                    secondaryListener.onAction(appSession, null, "1", "2");
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(LOG_TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Only sets the window's soft input mode once focus is granted; it does not call the input
     * method manager directly.
     */
    private void focusViewAndShowKeyboard(View view) {
        if (view.requestFocus()) {
            this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Instead of returning to the previous screen, this always opens the tabs screen and finishes.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(context, RBLTabsActivity.class));
        ((Activity) context).finish();
    }

    /**
     * The guard prevents a second show call while the dialog is already up.
     */
    private void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * The parameters shadow the fields of the same name, so the values sent are the ones passed by
     * the confirm handler.
     */
    private void submitTransfer(final String amt, final String transactionRef, final String transferMode) {
        try {
            if (NetworkUtils.ConnectionChecker.isConnected(context)) {
                // The dialog opens before the request and is closed when onTransferResponse or
                // onResult runs.
                progressDialog.setMessage(AppConfig.PROGRESS_MESSAGE);
                showProgress();

                Map<String, String> data = new HashMap<>();
                data.put(AppConfig.KEY_USER_ID, appSession.getUserId());
                data.put(AppConfig.MOBILE_KEY, appSession.getUserId());
                // The service id is fixed at "89" for every transfer.
                data.put(AppConfig.SERVICE_ID_KEY, "89");
                data.put(AppConfig.KEY_AMOUNT, amt);
                // The account-number key carries the combined remitter_beneficiary reference, and
                // the IFSC key on the next line carries the transfer mode.
                data.put(AppConfig.PARAM_ACCOUNT_NUMBER, transactionRef); //remitterId + "_" + beneficiaryId
                data.put(AppConfig.IFSC_KEY, transferMode);
                data.put(AppConfig.KEY_APP_TYPE, AppConfig.APP_TYPE);

                // The reply goes to onTransferResponse through callbackListener.
                TransferRequestManager.getInstance(this.context).request(this.callbackListener, AppConfig.ACTION_TRANSFER, data);
            } else {
                new SweetAlert(context, SweetAlert.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(LOG_TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Refreshes the balance by logging in again with the stored user id, password, session id and
     * device id; the reply goes to onResult.
     */
    private void refreshAccountBalance() {
        try {
            if (NetworkUtils.ConnectionChecker.isConnected(this.context)) {
                Map<String, String> data = new HashMap<>();
                data.put(AppConfig.PARAM_USERNAME, appSession.getUserId());
                data.put(AppConfig.PARAM_PASSWORD, appSession.getPassword());
                data.put(AppConfig.KEY_SESSION_ID, appSession.getSessionId());
                data.put(AppConfig.PARAM_DEVICE_ID, appSession.getDeviceId());
                data.put(AppConfig.KEY_APP_TYPE, AppConfig.APP_TYPE);

                LoginManager.getInstance(this.context).login(this.responseListener, appSession.getUserId(), appSession.getPassword(), true, AppConfig.LOGIN_URL, data);
            } else {
                new SweetAlert(context, SweetAlert.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(LOG_TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * The checks run in a fixed order and the first failure wins, in this order: empty, below
     * minimum, above maximum, above monthly limit. With a minimum of 100, a maximum of 5000 and a
     * monthly limit of 3000, typing 4000 passes the first three checks and fails the monthly one,
     * showing "Available Monthly Limit ₹ 3000". Each failure also refocuses the field.
     */
    private boolean validateAmount() {
        try {
            // All four values are parsed as int before any check. Text such as "10.5", a decimal
            // monthly limit, or a number beyond int range throws here, so the method returns false
            // without changing the error view.
            int amount_to_transfer = Integer.parseInt(amountEditText.getText().toString().trim().length() > 0 ? amountEditText.getText().toString().trim() : "0");
            int monthly_transfer = Integer.parseInt(appSession.getMonthlyLimit());
            int min_amount = Integer.parseInt(RblUtils.AmountLimits.getMinAmount());
            int max_amount = Integer.parseInt(RblUtils.AmountLimits.getMaxAmount());

            // Empty text was parsed as 0 above, but this branch catches it first. Only onClick
            // reaches it, because the watcher skips empty text.
            if (amountEditText.getText().toString().trim().length() < 1) {
                amountErrorView.setText(getString(R.string.err_msg_rbl_amt));
                amountErrorView.setVisibility(View.VISIBLE);
                focusViewAndShowKeyboard(amountEditText);
                return false;
            } else if (amount_to_transfer < min_amount) {
                amountErrorView.setText(RblUtils.AmountLimits.getMinAmountMessage());
                amountErrorView.setVisibility(View.VISIBLE);
                focusViewAndShowKeyboard(amountEditText);
                return false;
            } else if (amount_to_transfer > max_amount) {
                amountErrorView.setText(RblUtils.AmountLimits.getMaxAmountMessage());
                amountErrorView.setVisibility(View.VISIBLE);
                focusViewAndShowKeyboard(amountEditText);
                return false;
            } else if (amount_to_transfer > monthly_transfer) {
                amountErrorView.setText("Available Monthly Limit \u20B9 " + appSession.getMonthlyLimit());
                amountErrorView.setVisibility(View.VISIBLE);
                focusViewAndShowKeyboard(amountEditText);
                return false;
            } else {
                amountErrorView.setVisibility(View.GONE);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(LOG_TAG);
            FirebaseCrashlytics.getInstance().recordException(e);

            return false;
        }
    }

    /**
     * Only the transfer button is handled; other ids fall through the switch.
     */
    @Override
    public void onClick(View v) {
        try {

            switch (v.getId()) {
                case R.id.btn_transfer:
                    try {
                        // Validation runs first, so its error text appears even when a null id
                        // then stops the dialog from showing.
                        if (validateAmount() && remitterId != null && beneficiaryId != null) {
                            // The dialog title is the account number, and the body repeats the
                            // holder, the account number and the trimmed amount.
                            new SweetAlert(context, SweetAlert.NORMAL_TYPE)
                                    .setTitleText(accountNumber)
                                    .setContentText(accountHolderName + " ( " + accountNumber + " ) " + AppConfig.PREFIX_TEXT + " Amount " + AppConfig.CURRENCY_PREFIX + amountEditText.getText().toString().trim())
                                    .setCancelText(context.getString(R.string.cancel))
                                    .setConfirmText(context.getString(R.string.confirm))
                                    .showCancelButton(true)
                                    .setCancelClickListener(new SweetAlert.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlert sweetAlert) {
                                            // Cancelling also clears the amount, so the user
                                            // starts again from an empty field.
                                            sweetAlert.dismiss();
                                            amountEditText.setText("");
                                        }
                                    })
                                    .setConfirmClickListener(new SweetAlert.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlert sweetAlert) {
                                            sweetAlert.dismiss();
                                            // The reference is built at confirm time from the ids
                                            // read out of the intent.
                                            transactionRef = remitterId + "_" + beneficiaryId;
                                            // The amount is re-read from the field when confirm is
                                            // pressed, not captured when the button was clicked.
                                            submitTransfer(amountEditText.getText().toString().trim(), transactionRef, transferMode);
                                            View view = amountEditText;
                                            if (view != null) {
                                                // Hides the keyboard after the request is sent,
                                                // since the progress dialog now covers the screen.
                                                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                                            }
                                        }
                                    })
                                    .show();
                        }
                    } catch (Exception e) {
                        // This inner catch only prints the stack trace, so exceptions here never
                        // reach the outer Crashlytics reporting.
                        e.printStackTrace();
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(LOG_TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }
}
