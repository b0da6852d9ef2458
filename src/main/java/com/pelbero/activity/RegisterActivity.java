/*
 * Runs the sign-up screen. It collects shop name, owner name, phone, email, address, taluk,
 * district and pincode, and checks them in a fixed order when the register button is tapped. It
 * then posts them as a string map to the register URL through RegisterRequestManager. The activity
 * passes itself as the ResponseListener, so the server reply comes back in onResult. onResult
 * closes the progress dialog and shows an alert, and confirming a success alert opens
 * LoginActivity and finishes this screen. ErrorWatcher instances recheck name, email and number
 * while the user types.
 */
package com.pelbero.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.pelbero.R;
import com.pelbero.appsession.AppSession;
import com.pelbero.config.AppConfig;
import com.pelbero.config.NetworkUtils;
import com.pelbero.listener.ResponseListener;
import com.pelbero.requestmanager.RegisterRequestManager;

import java.util.HashMap;
import java.util.Map;

import sweet.SweetAlert;

public class RegisterActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener {

    /**
     * Written to the Crashlytics log before each recorded exception; the address, taluk, district
     * and pincode validators append a short suffix so their reports can be told apart.
     */
    public static final String logTag = "RegisterActivity";
    
    /**
     * All inputs are looked up in onCreate, so they are null until onCreate has run.
     */
    public EditText shopNameInput, nameInput, numberInput, emailInput, districtInput, addressInput, talukInput, pincodeInput;
    /**
     * Each error view belongs to the input of the same name and is switched between VISIBLE and
     * GONE by that input's validator.
     */
    public TextView shopNameError, nameError, numberError, emailError, districtError, addressError, talukError, pincodeError;
    public CoordinatorLayout coordinatorLayout;
    /**
     * Both activityContext and callback point at this activity: activityContext is used to build
     * alerts and start LoginActivity, and callback is handed to the request manager.
     */
    public Context activityContext;
    public AppSession session;
    public ResponseListener callback;
    public ImageView logo;
    public TextView logoText;
    /**
     * Shown while a registration request is in flight and dismissed when onResult is called.
     */
    public ProgressDialog progressDialog;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // hide the keyboard.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_register);
        // This AppSession is built on the activity and is used only to set up the window; the
        // session field below is built on the application context instead.
        AppSession appSession =new AppSession(this);
        appSession.setupWindow(getWindow(),getWindow().getDecorView());
        activityContext = RegisterActivity.this;
        // This listener is handed to RegisterRequestManager, so the server reply arrives in onResult.
        callback = this;
        session = new AppSession(getApplicationContext());
        progressDialog = new ProgressDialog(this);
        // The dialog cannot be dismissed by the user. It closes only through hideProgress, which
        // runs when onResult is called.
        progressDialog.setCancelable(false);

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);

        shopNameInput = (EditText) findViewById(R.id.input_shopname);
        nameInput = (EditText) findViewById(R.id.input_name);
        numberInput = (EditText) findViewById(R.id.input_number);
        emailInput = (EditText) findViewById(R.id.input_email);
        addressInput = (EditText) findViewById(R.id.input_address);
        talukInput = (EditText) findViewById(R.id.input_taluk);
        districtInput = (EditText) findViewById(R.id.input_district);
        pincodeInput = (EditText) findViewById(R.id.input_pincode);


        shopNameError = (TextView) findViewById(R.id.error_shopname);
        numberError = (TextView) findViewById(R.id.error_usernumber);
        emailError = (TextView) findViewById(R.id.error_useremail);
        nameError = (TextView) findViewById(R.id.error_username);
        addressError = (TextView) findViewById(R.id.error_address);
        talukError = (TextView) findViewById(R.id.error_taluk);
        districtError = (TextView) findViewById(R.id.error_district);
        pincodeError = (TextView) findViewById(R.id.error_pincode);


        // Every input gets a watcher, but afterTextChanged acts only for name, email and number;
        // the other fields are checked only when the button is pressed.
        shopNameInput.addTextChangedListener(new ErrorWatcher(shopNameInput));
        numberInput.addTextChangedListener(new ErrorWatcher(numberInput));
        emailInput.addTextChangedListener(new ErrorWatcher(emailInput));
        nameInput.addTextChangedListener(new ErrorWatcher(nameInput));
        addressInput.addTextChangedListener(new ErrorWatcher(addressInput));
        talukInput.addTextChangedListener(new ErrorWatcher(talukInput));
        districtInput.addTextChangedListener(new ErrorWatcher(districtInput));
        pincodeInput.addTextChangedListener(new ErrorWatcher(pincodeInput));


        logo = (ImageView)findViewById(R.id.logo);
        logoText = (TextView)findViewById(R.id.logo_text);

        // Only the register button sends clicks to onClick, so the switch there handles a single
        // id.
        findViewById(R.id.btn_reg).setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // Back simply finishes this screen rather than calling the default handler.
        finish();
    }


    /**
     * Sends the registration request.
     */
    public final void submitRegistration() {
        // Connectivity is checked first; when offline, only a warning alert appears, with no
        // dialog and no request.
        try {
            if (NetworkUtils.ConnectionChecker.isConnected(getApplicationContext())) {
                progressDialog.setMessage(AppConfig.PROGRESS_MESSAGE);
                // The dialog is shown before the request is posted, so it is already up when
                // onResult tries to hide it.
                showProgress();
                // Every user value is trimmed before it is sent; the pincode uses a literal key,
                // and the source entry carries a fixed AppConfig value rather than user input.
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.OUTLET_NAME_KEY, shopNameInput.getText().toString().trim());
                params.put(AppConfig.MOBILE_KEY, numberInput.getText().toString().trim());
                params.put(AppConfig.EMAIL_KEY, emailInput.getText().toString().trim());
                params.put(AppConfig.NAME_KEY, nameInput.getText().toString().trim());
                params.put(AppConfig.ADDRESS_KEY, addressInput.getText().toString().trim());
                params.put(AppConfig.TALUK_KEY, talukInput.getText().toString().trim());
                params.put(AppConfig.DISTRICT_KEY, districtInput.getText().toString().trim());
                params.put("pincode", pincodeInput.getText().toString().trim());
                params.put(AppConfig.SOURCE_KEY, AppConfig.SOURCE_VALUE);
                // The call returns before the reply arrives; the result is delivered later to
                // onResult through callback.
                RegisterRequestManager.getInstance(getApplicationContext()).postRequest(callback, AppConfig.REGISTER_URL, params);
            } else {
                new SweetAlert(activityContext, SweetAlert.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(logTag);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {

        try {
            // Fields are checked in the order shop name, name, email, number, address, taluk,
            // district, pincode, and the first failure returns early. For example, with shop name
            // and email both blank, one tap shows only the shop name error, and the email error
            // appears on the next tap after the shop name is filled.
            switch (v.getId()) {

                case R.id.btn_reg:
                    if (!validateShopName()) {
                        return;
                    }

                    // validating user name
                    if (!validateName()) {
                        return;
                    }

                    // validating email
                    if (!validateEmail()) {
                        return;
                    }

                    // validating number
                    if (!validateNumber()) {
                        return;
                    }
                    // validating address
                    if (!validateAddress()) {
                        return;
                    }

                    // validating taluk
                    if (!validateTaluk()) {
                        return;
                    }

                    // validating district
                    if (!validateDistrict()) {
                        return;
                    }
                    // validating pincode
                    if (!validatePincode()) {
                        return;
                    }

                    submitRegistration();

                    break;

            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(logTag);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * A name that is blank after trimming shows the error and returns false; otherwise the error
     * is hidden. A caught exception also returns false, which blocks submission.
     */
    private boolean validateName() {
        try {
            if (nameInput.getText().toString().trim().length() < 1) {
                nameError.setText(getString(R.string.err_msg_username));
                nameError.setVisibility(View.VISIBLE);
                return false;
            } else {
                nameError.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(logTag);
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    /**
     * Uses the same blank check as validateName. The taluk and district validators below follow
     * the identical pattern with their own error strings.
     */
    private boolean validateAddress() {
        try {
            if (addressInput.getText().toString().trim().length() < 1) {
                addressError.setText(getString(R.string.err_msg_address));
                addressError.setVisibility(View.VISIBLE);
                return false;
            } else {
                addressError.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(logTag + " VA");
            FirebaseCrashlytics.getInstance().recordException(e);
           return false;
        }
        return true;
    }

    public final boolean validateTaluk() {
        try {
            if (talukInput.getText().toString().trim().length() < 1) {
                talukError.setText(getString(R.string.err_msg_taluk));
                talukError.setVisibility(View.VISIBLE);
                return false;
            } else {
                talukError.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(logTag + " VA");
            FirebaseCrashlytics.getInstance().recordException(e);
           return false;
        }
        return true;
    }

    public final boolean validateDistrict() {
        try {
            if (districtInput.getText().toString().trim().length() < 1) {
                districtError.setText(getString(R.string.err_msg_district));
                districtError.setVisibility(View.VISIBLE);
                return false;
            } else {
                districtError.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(logTag + " VA");
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    /**
     * This method checks only length: the trimmed text needs at least 5 characters. For example, "
     * 1234 " trims to 4 characters and fails, while "12345" passes; the check sets no upper limit
     * and does not test for digits.
     */
    private boolean validatePincode() {
        try {
            if (pincodeInput.getText().toString().trim().length() < 5) {
                pincodeError.setText(getString(R.string.err_msg_pin));
                pincodeError.setVisibility(View.VISIBLE);
                return false;
            } else {
                pincodeError.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(logTag + " VPIN");
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
        return true;
    }


    /**
     * The message is built from "Please enter the " followed by the outlet-name hint string, not
     * from a dedicated error string.
     */
    public final boolean validateShopName() {
        try {
            if (shopNameInput.getText().toString().trim().length() < 1) {
                shopNameError.setText("Please enter the " + getString(R.string.hint_outletname));
                shopNameError.setVisibility(View.VISIBLE);
                return false;
            } else {
                shopNameError.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(logTag);
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    /**
     * A blank email and a malformed one get the same err_v_msg_email message, and the error is
     * hidden only when the address matches the pattern.
     */
    private boolean validateEmail() {
        try {
            String email = emailInput.getText().toString().trim();

            if (email.isEmpty() || !isValidEmail(email)) {
                emailError.setText(getString(R.string.err_v_msg_email));
                emailError.setVisibility(View.VISIBLE);
                return false;
            } else {
                emailError.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(logTag);
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    private static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Gives three outcomes on the trimmed length: 0 shows the required message, 10 or more passes,
     * and 1 to 9 shows err_v_msg_number. For example, "98765" fails with the second message, while
     * "9876543210" passes; no upper bound or digit check is made.
     */
    private boolean validateNumber() {
        try {
            if (numberInput.getText().toString().trim().length() < 1) {
                numberError.setText(getString(R.string.err_msg_number));
                numberError.setVisibility(View.VISIBLE);
                return false;
            } else if (numberInput.getText().toString().trim().length() > 9) {
                numberError.setVisibility(View.GONE);
            } else {
                numberError.setText(getString(R.string.err_v_msg_number));
                numberError.setVisibility(View.VISIBLE);
                return false;
            }

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(logTag);
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    /**
     * The isShowing guard keeps a second call from showing the dialog twice.
     */
    private void showProgress(){
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * The guard makes this a no-op when the dialog is already closed, for example after an earlier
     * result.
     */
    private void hideProgress(){
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * s is the status and msg is the text shown to the user. The dialog is hidden before any
     * branch runs. If s is null, s.equals throws and the catch records it, but by then the dialog
     * is already closed.
     */
    @Override
    public void onResult(String s, String msg) {
        try {
            hideProgress();
            // "SUCCESS" gets a success alert with a confirm button, "FAILED" gets an error alert,
            // and "ERROR" or any other status gets a warning alert.
            if (s.equals("SUCCESS")) {
                new SweetAlert(activityContext, SweetAlert.SUCCESS_TYPE).
                        setTitleText(activityContext.getResources().getString(R.string.success)).
                        setContentText(msg).setConfirmText(activityContext.getResources().getString(R.string.ok)).setConfirmClickListener(new SweetAlert.OnSweetClickListener() {

                    // Runs only when the user confirms the success alert; until then the user
                    // stays on this screen.
                    @Override
                    public void onClick(SweetAlert sDialog) {
                        sDialog.dismissWithAnimation();
                        Intent ii = new Intent(RegisterActivity.this.activityContext, LoginActivity.class);
                        // With CLEAR_TOP, an existing LoginActivity in the task is brought forward
                        // and the activities above it are cleared. This activity is also finished
                        // explicitly, and overridePendingTransition sets the animation for that
                        // switch.
                        ii.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        ((Activity) activityContext).startActivity(ii);
                        ((Activity) activityContext).finish();
                        ((Activity) activityContext).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    }
                }).show();
            } else if (s.equals("FAILED")) {
                new SweetAlert(activityContext, SweetAlert.ERROR_TYPE).setTitleText(getString(R.string.oops)).setContentText(msg).show();
            } else if (s.equals("ERROR")) {
                new SweetAlert(activityContext, SweetAlert.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(msg).show();
            } else {
                new SweetAlert(activityContext, SweetAlert.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(msg).show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(logTag);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    /**
     * One watcher is created per input; it keeps the view so afterTextChanged can pick a field by
     * its id. Being an inner class, it reads the activity's inputs and error views directly.
     */
    public class ErrorWatcher implements TextWatcher {

        public View watchedView;

        public ErrorWatcher(View view) {
            watchedView = view;
        }

        /**
         * Empty because the TextWatcher interface requires it; only afterTextChanged does any
         * work.
         */
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            try {

                switch (watchedView.getId()) {
                    case R.id.input_name:

                        if (!nameInput.getText().toString().trim().isEmpty())
                            validateName();
                        else
                            nameError.setVisibility(View.GONE);
                        break;
                    case R.id.input_email:
                        if (!emailInput.getText().toString().trim().isEmpty())
                            validateEmail();
                        else
                            emailError.setVisibility(View.GONE);
                        break;

                    case R.id.input_number:

                        if (!numberInput.getText().toString().trim().isEmpty())
                            validateNumber();
                        else
                            numberError.setVisibility(View.GONE);
                        break;
                }
            } catch (Exception e) {
                // Unlike the validators, this handler records the exception without first writing
                // the log tag.
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }
}
