/*
 * Checks a username and sends it with the client type to FORGOT_URL through ForgotRequestManager.
 * A click on the forgot button runs validateUsername, and only on success submitForgotRequest,
 * which checks connectivity, shows a blocking progress dialog and sends the request. The reply
 * arrives in onResult, which hides the dialog and shows an alert chosen by the result string. The
 * username length rule depends on the session's mobile username flag.
 */
package com.pelbero.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.pelbero.R;
import com.pelbero.appsession.AppSession;
import com.pelbero.config.AppConfig;
import com.pelbero.config.NetworkUtils;
import com.pelbero.listener.ResponseListener;
import com.pelbero.requestmanager.ForgotRequestManager;
import sweet.SweetAlert;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

/**
 * Screen that sends the entered username to FORGOT_URL. The outcome comes back through onResult.
 */
public class ForgotActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener {

    public static final String TAG = ForgotActivity.class.getSimpleName();
    public Context context;
    /**
     * Set to this activity in onCreate so the request manager's reply calls onResult here.
     */
    public ResponseListener listener;
    public ProgressDialog progressDialog;
    public CoordinatorLayout coordinatorLayout;
    public EditText usernameInput;
    public TextView usernameError;
    public AppSession appSession;
    /**
     * Cancelled in onDestroy, which stops the timer's thread along with the activity.
     */
    public Timer timer = new Timer();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keyboard starts hidden; showKeyboard makes it always visible when the username fails
        // a check.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_forgot);
        // Used only to set up the window; the field set below, built on the application context,
        // is the one validateUsername reads.
        AppSession appSession = new AppSession(ForgotActivity.this);
        appSession.setupWindow(getWindow(), this.getWindow().getDecorView());
        context = ForgotActivity.this;
        listener = this;
        this.appSession = new AppSession(getApplicationContext());
        progressDialog = new ProgressDialog(this);
        // Not cancelable, so the dialog stays until onResult hides it.
        progressDialog.setCancelable(false);

        coordinatorLayout = findViewById(R.id.coordinator);
        usernameInput = findViewById(R.id.input_username);
        usernameError = findViewById(R.id.error_username);

        findViewById(R.id.btn_forgot).setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // The timer is cancelled before the activity's own teardown runs.
        timer.cancel();
        super.onDestroy();
    }

    private void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void showKeyboard(View v) {
        // The keyboard mode changes only if the input actually took focus.
        if (v.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private boolean validateUsername() {
        try {

            // Trimming makes whitespace-only input count as empty, e.g. "  " trims to length 0 and
            // shows the empty-username error.
            if (usernameInput.getText().toString().trim().length() < 1) {
                usernameError.setText(getString(R.string.err_msg_usernamep));
                usernameError.setVisibility(View.VISIBLE);
                showKeyboard(usernameInput);
                return false;
            } else {
                // With the session flag set to "true" the username must be longer than nine characters
                if(appSession.getMobileUsernameFlag() !=null && appSession.getMobileUsernameFlag().equals("true")) {
                    // For example, a trimmed ten-character username passes and a nine-character
                    // one fails with the length error.
                    if (usernameInput.getText().toString().trim().length() <= 9) {
                        usernameError.setText(getString(R.string.err_v_msg_name));
                        usernameError.setVisibility(View.VISIBLE);
                        showKeyboard(usernameInput);
                        return false;
                    } else {
                        usernameError.setVisibility(View.GONE);
                        return true;
                    }
                } else if(appSession.getMobileUsernameFlag() !=null && appSession.getMobileUsernameFlag().equals("false")) {
                    if (usernameInput.getText().toString().trim().length() < 1) {
                        usernameError.setText(getString(R.string.err_v_msg_name));
                        usernameError.setVisibility(View.VISIBLE);
                        showKeyboard(usernameInput);
                        return false;
                    } else {
                        usernameError.setVisibility(View.GONE);
                        return true;
                    }
                } else {
                    // Any other flag value, including null, accepts any non-empty username.
                    usernameError.setVisibility(View.GONE);
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        // Reached only when a check throws; the username then counts as invalid and nothing is
        // sent.
        return false;
    }

    public final void submitForgotRequest() {
        try {

            // When offline, only a warning alert is shown; no dialog or request is started.
            if (NetworkUtils.ConnectionChecker.isConnected(getApplicationContext())) {

                progressDialog.setMessage(AppConfig.LOADING_MESSAGE);
                showProgress();

                Map<String, String> params = new HashMap<>();
                // The username is trimmed before sending, the same way the validation measured it.
                params.put(AppConfig.PARAM_USERNAME, usernameInput.getText().toString().trim());

                params.put(AppConfig.PARAM_CLIENT, AppConfig.CLIENT_TYPE);

                // The reply comes back through listener, which is this activity, into onResult.
                ForgotRequestManager.getInstance(getApplicationContext()).sendRequest(listener, AppConfig.FORGOT_URL, params);

            } else {
                new SweetAlert(context, SweetAlert.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onResult(String result, String msg) {
        try {
            // The dialog is hidden first, for every result, so it does not sit over the alert; a
            // null result then throws and is caught.
            hideProgress();

            if (result.equals("SUCCESS")) {

                // On success the alert title is the raw result string itself, while the other
                // outcomes use the oops title.
                new SweetAlert(context, SweetAlert.SUCCESS_TYPE).setTitleText(result).setContentText(msg).show();

            } else if (result.equals("FAILED")) {
                new SweetAlert(context, SweetAlert.ERROR_TYPE).setTitleText(getString(R.string.oops)).setContentText(msg).show();
            } else if (result.equals("ERROR")) {
                // "ERROR" and any unrecognised result show the same warning alert with the server
                // message.
                new SweetAlert(context, SweetAlert.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(msg).show();
            } else {
                new SweetAlert(context, SweetAlert.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(msg).show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Going back simply closes this screen.
        finish();
    }

    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.btn_forgot:
                    // The request is sent only when validation passes; a failed check has already
                    // shown its error and raised the keyboard.
                    if (validateUsername()) {
                        submitForgotRequest();
                    }
                    break;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
}
