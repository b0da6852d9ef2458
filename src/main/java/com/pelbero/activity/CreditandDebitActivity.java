/*
 * Lets a logged-in user credit or debit the main or DMR wallet of an account named by username.
 * onCreate reads role, feature flags and balances from AppSession, wires the credit/debit and
 * wallet radio groups, and fills the payment-mode spinner either from AppData.paymentModeList or
 * by first fetching modes from the server. Pressing the button validates the inputs and posts one
 * request whose URL depends on transactionType. Every request manager reports back to onResult,
 * which dispatches on the response code to refresh balances, clear the form, reload modes or show
 * an alert. The fields transactionType, wallet_type and paymentModeValue carry the user's choices
 * between the listeners and submitTransaction.
 */
package com.pelbero.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.pelbero.R;
import com.pelbero.appsession.AppSession;
import com.pelbero.config.AppConfig;
import com.pelbero.config.NetworkUtils;
import com.pelbero.listener.ActionListener;
import com.pelbero.listener.ResponseListener;
import com.pelbero.requestmanager.PaymentModeRequestManager;
import com.pelbero.requestmanager.LoginManager;
import com.pelbero.requestmanager.TransactionRequestManager;
import com.pelbero.utils.AppData;
import sweet.SweetAlert;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as its own click listener and as the ResponseListener handed to every request manager, so
 * all network replies, whether for transactions, payment modes or login, arrive in onResult.
 */
public class CreditandDebitActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener {

    public static final String TAG = CreditandDebitActivity.class.getSimpleName();

    public CoordinatorLayout coordinatorLayout;
    public Context context;
    public Toolbar toolbar;
    public TextInputLayout usernameLayout, amountLayout, infoLayout;
    public EditText usernameInput, amountInput, infoInput;
    /**
     * The initial value is always overwritten in onCreate by one of the AppConfig role constants.
     */
    public String userType = "Vendor";
    public Button submitButton;
    public ProgressDialog progressDialog;
    public RadioGroup radioGroup,dmrRadioGroup;
    public RadioButton debitRadio;
    public TextView balanceText, dmrBalanceText;
    /**
     * 0 means credit and 1 means debit; only the radio group listener sets it, and
     * submitTransaction treats any other value as an error.
     */
    public int transactionType = 0;
    public ResponseListener responseListener;
    /**
     * Spinner labels with the placeholder at index 0; stays null while the server list is empty,
     * which makes the spinner listener skip the code lookup.
     */
    public ArrayList paymentModes;
    public AppSession appSession;
    public LinearLayout dmrView;
    public AppConfig appConfig;
    public Spinner paymentModeSpinner;
    /**
     * paymentModeValue is the code sent to the server, null until a selection is mapped;
     * wallet_type is sent with every transaction and stays "main" unless the DMR radio group
     * changes it.
     */
    public String selectedPaymentMode = null, paymentModeValue = null, paymentModeZERO ="--Select PaymentMode--",wallet_type="main";
    /**
     * Null when no listener was registered; onResult checks for that before calling it.
     */
    public ActionListener transactionCallback;
    public String prefilledUsername;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard hidden on entry; focusAndShowKeyboard switches the window to
        // always-visible after a validation failure.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_credit_debit);
        new AppSession(this).setupWindow(getWindow(), getWindow().getDecorView());

        context = this;
        responseListener = this;
        // Read once here, so a listener assigned to AppConfig.refreshListener after this screen
        // opens is not seen.
        transactionCallback = AppConfig.refreshListener;
        appSession = new AppSession(getApplicationContext());
        appConfig = new AppConfig(context);

        progressDialog = new ProgressDialog(context);
        // Because it cannot be cancelled, the dialog must be dismissed by hideProgress, which
        // onResult always calls first.
        progressDialog.setCancelable(false);

        // Any unrecognised session role falls back to AppConfig.VENDOR, the same as "Vendor".
        if(appSession.getUserType().equals("Vendor")) {
            userType = AppConfig.VENDOR;
        } else if(appSession.getUserType().equals("Dealer")) {
            userType = AppConfig.DEALER;
        } else if(appSession.getUserType().equals("MDealer")) {
            userType = AppConfig.MDEALER;
        } else if(appSession.getUserType().equals("SDealer")) {
            userType = AppConfig.SDEALER;
        } else {
            userType = AppConfig.VENDOR;
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.credit_debit));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);
        usernameLayout = (TextInputLayout) findViewById(R.id.input_layout_username);
        usernameInput = (EditText) findViewById(R.id.input_username);
        amountLayout = (TextInputLayout) findViewById(R.id.input_layout_amount);
        amountInput = (EditText) findViewById(R.id.input_amount);
        infoLayout = (TextInputLayout) findViewById(R.id.input_layout_info);
        infoInput = (EditText) findViewById(R.id.input_info);
        submitButton = (Button) findViewById(R.id.btn_credit_debit);
        balanceText = (TextView) findViewById(R.id.bal_current);
        // Double.valueOf(...).toString() always shows at least one decimal, so a balance of 1500
        // appears as "Main" + prefix + "1500.0".
        balanceText.setText("Main "+AppConfig.CURRENCY_PREFIX+Double.valueOf(appSession.getMainBalance()).toString());

        debitRadio = (RadioButton) findViewById(R.id.debit);

        // Only the exact string "false" hides debit; transactionType then stays 0, so every
        // submission goes to the credit URL.
        if(appSession.getDebitEnabled().equals("false")) {
            debitRadio.setVisibility(View.GONE);
            toolbar.setTitle(getResources().getString(R.string.credit));
        }

        radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
        radioGroup.setOnCheckedChangeListener(
                new RadioGroup.OnCheckedChangeListener() {
                    // Keeps transactionType and the button label in step with the selected radio.
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        if (checkedId == R.id.credit) {
                            transactionType = 0;
                            submitButton.setText(getResources().getString(R.string.hint_credit_bal));
                        } else if (checkedId == R.id.debit) {
                            transactionType = 1;
                            submitButton.setText(getResources().getString(R.string.hint_debit_bal));
                        }
                    }
                }
        );
        dmrView = (LinearLayout) findViewById(R.id.dmr_view);
        dmrBalanceText = (TextView) findViewById(R.id.dmr_current);
        dmrRadioGroup = (RadioGroup) findViewById(R.id.radiogroupdmr);
        // The wallet selector is only wired when the flag is exactly "true"; otherwise wallet_type
        // stays "main" for every request.
        if(appSession.getDmrEnabled().equals("true")) {
            dmrView.setVisibility(View.VISIBLE);
            dmrBalanceText.setVisibility(View.VISIBLE);
            dmrBalanceText.setText("DMR "+AppConfig.CURRENCY_PREFIX+Double.valueOf(appSession.getDmrBalance()).toString());
            dmrRadioGroup.setOnCheckedChangeListener(
                    new RadioGroup.OnCheckedChangeListener() {
                        public void onCheckedChanged(RadioGroup group, int checkedId) {
                            if (checkedId == R.id.main) {
                                wallet_type = "main";
                            } else if (checkedId == R.id.dmr) {
                                wallet_type = "dmr";
                            }
                        }
                    }
            );
        }

        paymentModeSpinner = (Spinner) findViewById(R.id.select_paymentmode);

        // When the static flag is set, modes are fetched first; the "MODE" reply clears the flag,
        // so later openings build the spinner straight from AppData.paymentModeList.
        if (AppConfig.refreshPaymentModes==true)
        {
            loadPaymentModes();
        }else {
            populatePaymentModes();
        }

        paymentModeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                try {
                    // Runs for the placeholder entry as well, so its label also goes through
                    // getPaymentModeCode.
                    selectedPaymentMode = paymentModeSpinner.getSelectedItem().toString();

                    // With the fallback adapter paymentModes is null, no lookup happens and
                    // paymentModeValue keeps its previous value.
                    if (paymentModes != null) {
                        paymentModeValue = AppConfig.getPaymentModeCode(context, selectedPaymentMode);
                    }
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        try {
            // An optional username extra pre-fills the field with the cursor placed after the last
            // character.
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                prefilledUsername = (String) bundle.get(AppConfig.EXTRA_USERNAME);
                if (prefilledUsername != null) {
                    usernameInput.setText(prefilledUsername);
                    usernameInput.setSelection(prefilledUsername.length());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Looks the button up again by id; it is the same view as submitButton, so this activity's
        // onClick handles it.
        findViewById(R.id.btn_credit_debit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        try {

            switch (v.getId()) {

                case R.id.btn_credit_debit:

                    try {
                        // Submission proceeds only when userType is not the literal "user"; since
                        // onCreate always assigns an AppConfig constant, the outcome depends on
                        // those constants' values.
                        if (userType != null && !userType.equals("user")) {
                            // The && short-circuits, so amount errors are only shown once the
                            // username passes.
                            if (validateName() && validateAmount()) {
                                // Inputs are trimmed before sending; paymentModeValue is whatever
                                // the spinner listener last stored.
                                submitTransaction(transactionType, usernameInput.getText().toString().trim(), amountInput.getText().toString().trim(), infoInput.getText().toString().trim(), paymentModeValue);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Builds one form-parameter map from the session id, the inputs and wallet_type, and posts it
     * to the credit or debit URL. The reply comes back asynchronously through onResult.
     */
    public final void submitTransaction(int transactionType, String name, String amount, String remark, String paymentModecode) {

        try {
            // Checking internet connection.
            if (NetworkUtils.ConnectionChecker.isConnected(context)) {

                // Progress dialog
                progressDialog.setMessage(AppConfig.LOADING_MESSAGE);
                // Shown before the request and dismissed in onResult, which keeps the
                // non-cancellable dialog up for the whole round trip.
                showProgress();
                Map<String, String> mapParams = new HashMap<>();
                mapParams.put(AppConfig.KEY_SESSION_ID, appSession.getSessionId());
                mapParams.put(AppConfig.PARAM_USERNAME, name);
                mapParams.put(AppConfig.KEY_AMOUNT, amount);
                mapParams.put(AppConfig.KEY_PAYMENT_MODE, paymentModecode);
                mapParams.put(AppConfig.KEY_REMARK, remark);
                // Comes from the DMR radio group, "main" or "dmr".
                mapParams.put(AppConfig.KEY_WALLET_TYPE, wallet_type);
                mapParams.put(AppConfig.KEY_COMMON_PARAM, AppConfig.COMMON_PARAM_VALUE);

                // transactionType 0 posts to CREDIT_URL and 1 posts to DEBIT_URL; the same map is
                // used for both.
                if (transactionType == 0)
                    TransactionRequestManager.getInstance(context).sendRequest(responseListener, AppConfig.CREDIT_URL, mapParams);

                else if (transactionType == 1)
                    TransactionRequestManager.getInstance(context).sendRequest(responseListener, AppConfig.DEBIT_URL, mapParams);
                else {
                    // No request is sent on this path, so the dialog has to be closed here because
                    // onResult will never run.
                    hideProgress();

                    SweetAlert sweetAlert = new SweetAlert(context, SweetAlert.WARNING_TYPE);
                    sweetAlert.setTitleText(getString(R.string.oops));
                    sweetAlert.setContentText(getString(R.string.something));
                    sweetAlert.show();
                }
            } else {

                // Nothing was shown on the offline path, so no dialog is dismissed.
                SweetAlert sweetAlert = new SweetAlert(context, SweetAlert.WARNING_TYPE);
                sweetAlert.setTitleText(getString(R.string.oops));
                sweetAlert.setContentText(getString(R.string.network_conn));
                sweetAlert.show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Responding to responses
     */
    @Override
    public void onResult(String response_code, String message) {
        try {
            // Every reply hides the dialog first, whichever of the three request kinds produced
            // it.
            hideProgress();

            if (response_code.equals("SUCCESS")) {
                // Balances are re-read from appSession; this method never writes them itself.
                balanceText.setText("Main "+AppConfig.CURRENCY_PREFIX+Double.valueOf(appSession.getMainBalance()).toString());
                dmrBalanceText.setText("DMR " + AppConfig.CURRENCY_PREFIX + Double.valueOf(appSession.getDmrBalance()).toString());
                // Notifies the listener captured at creation, passing the session and fixed
                // arguments "1" and "2".
                if (transactionCallback != null)
                    transactionCallback.onAction(appSession, null, "1", "2");

                // Clears the form after success, and repopulating the spinner resets it to the
                // placeholder.
                usernameInput.setText("");
                amountInput.setText("");
                infoInput.setText("");

                populatePaymentModes();
            } else if (response_code.equals("CRDR")) {
                // Starts a login round trip that refreshes session data; its reply also lands in
                // onResult, which refreshes the balance labels if it reports SUCCESS.
                refreshBalances();

                SweetAlert sweetAlert = new SweetAlert(context, SweetAlert.SUCCESS_TYPE);
                sweetAlert.setTitleText(getString(R.string.success));
                sweetAlert.setContentText(message);
                sweetAlert.show();
            } else if (response_code.equals("MODE")) {
                // Clearing the static flag means later openings of this screen skip the fetch and
                // reuse the loaded list.
                AppConfig.refreshPaymentModes = false;
                populatePaymentModes();
            } else if (response_code.equals("FAILED")) {
                SweetAlert sweetAlert = new SweetAlert(context, SweetAlert.WARNING_TYPE);
                sweetAlert.setTitleText(getString(R.string.oops));
                sweetAlert.setContentText(message);
                sweetAlert.show();
            } else if (response_code.equals("ERROR")) {
                SweetAlert sweetAlert = new SweetAlert(context, SweetAlert.WARNING_TYPE);
                sweetAlert.setTitleText(getString(R.string.oops));
                sweetAlert.setContentText(message);
                sweetAlert.show();
            } else {
                SweetAlert sweetAlert = new SweetAlert(context, SweetAlert.WARNING_TYPE);
                sweetAlert.setTitleText(getString(R.string.oops));
                sweetAlert.setContentText(getString(R.string.server));
                sweetAlert.show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
    /**
     * Asks the server for payment modes with only the session id and common parameter. The reply
     * is handled in onResult.
     */
    public void loadPaymentModes(){
        try{
            if (NetworkUtils.ConnectionChecker.isConnected(getApplicationContext())) {

                progressDialog.setMessage("Please wait Loading.....");
                showProgress();

                Map<String, String> mapParams = new HashMap<>();

                mapParams.put(AppConfig.KEY_SESSION_ID, appSession.getSessionId());
                mapParams.put(AppConfig.KEY_COMMON_PARAM, AppConfig.COMMON_PARAM_VALUE);

                // Uses the application context for the manager but passes this activity as the
                // listener.
                PaymentModeRequestManager.getInstance(getApplicationContext()).sendRequest(responseListener, AppConfig.PAYMENT_MODE_URL, mapParams);
            }else {
                SweetAlert sweetAlert = new SweetAlert(context, SweetAlert.WARNING_TYPE);
                sweetAlert.setTitleText(getString(R.string.oops));
                sweetAlert.setContentText(getString(R.string.network_conn));
                sweetAlert.show();
            }
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
    /**
     * Rebuilds the spinner adapter from AppData.paymentModeList, always putting the placeholder
     * first.
     */
    public final void populatePaymentModes() {
        try {
            if (AppData.paymentModeList != null && AppData.paymentModeList.size() > 0) {
                // Names are appended after the placeholder, so a server list [A, B] becomes
                // [placeholder, A, B] at spinner positions 0, 1 and 2.
                int id1 = 1;
                paymentModes = new ArrayList();
                paymentModes.add(0, paymentModeZERO);
                for (int j = 0; j < AppData.paymentModeList.size(); j++) {
                    String pMode1 = AppData.paymentModeList.get(j).getName();
                    paymentModes.add(id1, pMode1);
                    id1++;
                }
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_single_choice, paymentModes);
                adapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
                paymentModeSpinner.setAdapter(adapter);
            } else {
                // With no server list only the placeholder is offered, and paymentModes keeps
                // whatever value it had before.
                String[] arrayP2 = {"--Select PaymentMode--"
                };
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_single_choice, arrayP2);
                adapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
                paymentModeSpinner.setAdapter(adapter);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    // Re-sends the stored login to refresh the session data
    private void refreshBalances() {

        // Re-sends the stored user id, password, device id and push token. The same listener
        // receives the result.
        try {
            if (NetworkUtils.ConnectionChecker.isConnected(context)) {

                Map<String, String> mapParams = new HashMap<>();
                mapParams.put(AppConfig.PARAM_USERNAME, appSession.getUserId());
                mapParams.put(AppConfig.PARAM_PASSWORD, appSession.getPassword());
                mapParams.put(AppConfig.PARAM_DEVICE_ID, appSession.getDeviceId());
                mapParams.put(AppConfig.PUSH_TOKEN_KEY, appSession.getPushToken());
                mapParams.put(AppConfig.KEY_COMMON_PARAM, AppConfig.COMMON_PARAM_VALUE);

                // Credentials go both as explicit arguments and inside mapParams; the meaning of
                // the true argument depends on LoginManager.
                LoginManager.getInstance(context).login(responseListener, appSession.getUserId(), appSession.getPassword(), true, AppConfig.LOGIN_URL, mapParams);

            } else {

                SweetAlert sweetAlert = new SweetAlert(context, SweetAlert.WARNING_TYPE);
                sweetAlert.setTitleText(getString(R.string.oops));
                sweetAlert.setContentText(getString(R.string.network_conn));
                sweetAlert.show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    // Username verifying method
    public final boolean validateName() {

        // Empty input is always rejected first. After that, the session's mobile-username flag
        // decides whether a minimum length applies.
        try {
            if (usernameInput.getText().toString().trim().length() < 1) {
                usernameLayout.setError(getString(R.string.err_msg_name));
                focusAndShowKeyboard(usernameInput);
                return false;
            } else if (appSession.getMobileUsernameFlag() != null && appSession.getMobileUsernameFlag().equals("true")) {
                if (usernameInput.getText().toString().trim().length() <= 9) {
                    usernameLayout.setError(getString(R.string.err_v_msg_name));
                    focusAndShowKeyboard(usernameInput);
                    return false;
                }
                usernameLayout.setErrorEnabled(false);
                return true;
            } else if (appSession.getMobileUsernameFlag() != null && appSession.getMobileUsernameFlag().equals("false")) {
                if (usernameInput.getText().toString().trim().length() < 1) {
                    usernameLayout.setError(getString(R.string.err_v_msg_name));
                    focusAndShowKeyboard(usernameInput);
                    return false;
                }
                usernameLayout.setErrorEnabled(false);
                return true;
            } else {
                usernameLayout.setErrorEnabled(false);
                return true;
            }
        } catch (Exception e) {
            // Any exception counts as a failed validation, so nothing is submitted.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    // Amount verifying method
    private boolean validateAmount() {

        // Only emptiness is checked here; the content is sent to the server as typed, after
        // trimming.
        try {
            if (amountInput.getText().toString().trim().length() < 1) {
                amountLayout.setError(getString(R.string.err_msg_amountp));
                focusAndShowKeyboard(amountInput);
                return false;
            }
            amountLayout.setErrorEnabled(false);
            return true;
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        // Reached only after an exception, and then reports the amount as valid.
        return true;
    }

    // View focusing method
    private void focusAndShowKeyboard(View view) {

        // The keyboard is forced visible only when focus was actually granted, and the window
        // keeps that mode for the rest of the screen's life.
        if (view.requestFocus())
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    // Progress method
    private void showProgress() {

        // Guard against showing the dialog twice when requests overlap.
        if (!progressDialog.isShowing()) {

            progressDialog.show();
        }
    }

    // Cancel progress method
    private void hideProgress() {

        // Dismisses only when showing, so repeated onResult calls are harmless.
        if (progressDialog.isShowing()) {

            progressDialog.dismiss();
        }
    }
}
