/*
 * Lets a logged-in user change their password and then sends them back to the login screen. The
 * submit button runs validateOldPassword, then validateNewPassword, and only if both pass calls
 * changePassword. changePassword posts the user id from AppSession and both trimmed passwords
 * through ChangePasswordRequestManager, with this activity as the listener. It shows a blocking
 * progress dialog that onResult later dismisses. On SUCCESS, onResult resets the session, starts
 * LoginActivity and finishes both the activity held in AppConfig.mainContext and this one; any
 * other result code shows a warning alert.
 */
package com.pelbero.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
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
import com.pelbero.listener.ResponseListener;
import com.pelbero.requestmanager.ChangePasswordRequestManager;
import sweet.SweetAlert;

import java.util.HashMap;
import java.util.Map;

public class ChangePasswordActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener {

    public static final String TAG = "ChangePasswordActivity";

    public Context context;
    public Toolbar toolbar;

    public EditText oldPasswordInput;
    public EditText newPasswordInput;
    public EditText confirmPasswordInput;
    public TextInputLayout oldPasswordLayout;
    public TextInputLayout newPasswordLayout;
    public TextInputLayout confirmPasswordLayout;

    public CoordinatorLayout coordinatorLayout;

    public TextView marqueeText;

    public AppSession session;
    public ResponseListener listener;
    public ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keyboard starts hidden; focusAndShowKeyboard switches the window to always-visible
        // when validation fails.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_changepassword);
        // A separate AppSession instance is used only to style the window; the session field is
        // created below.
        new AppSession(this).setupWindow(getWindow(), getWindow().getDecorView());

        context = ChangePasswordActivity.this;
        // The activity is its own ResponseListener, so the server reply for the change request
        // arrives in onResult.
        listener = this;
        session = new AppSession(context);

        progressDialog = new ProgressDialog(context);
        // The dialog cannot be cancelled, so it stays up while the request is pending. Only
        // onResult dismisses it.
        progressDialog.setCancelable(false);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(AppConfig.TITLE_CHANGE_PASSWORD);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorchange);
        oldPasswordLayout = (TextInputLayout) findViewById(R.id.input_layout_old);
        oldPasswordInput = (EditText) findViewById(R.id.input_old);
        newPasswordLayout = (TextInputLayout) findViewById(R.id.input_layout_new);
        newPasswordInput = (EditText) findViewById(R.id.input_new);
        confirmPasswordLayout = (TextInputLayout) findViewById(R.id.input_layout_conf);
        confirmPasswordInput = (EditText) findViewById(R.id.input_conf);

        marqueeText = (TextView) findViewById(R.id.marqueetext);
        marqueeText.setText(Html.fromHtml(session.getMarqueeText()));
        marqueeText.setSelected(true);

        // The view with id recharge acts as the submit button here, and cancel empties the form.
        findViewById(R.id.recharge).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {

                case R.id.recharge:
                    // failures while submitting are only printed, not reported
                    try {
                        // Checks run in order and stop at the first failure, so only one field at
                        // a time gets an error and focus.
                        if (!validateOldPassword()) {
                            return;
                        }

                        if (!validateNewPassword()) {
                            return;
                        }

                        // The confirm field is sent as the new password. validateNewPassword has
                        // already checked that it equals the new field after trimming.
                        changePassword(oldPasswordInput.getText().toString().trim(),confirmPasswordInput.getText().toString().trim());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.cancel:
                    // Only the text is cleared; any error message already shown under a field
                    // stays until the next validation.
                    oldPasswordInput.setText("");
                    newPasswordInput.setText("");
                    confirmPasswordInput.setText("");

                    break;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();

        }
    }

    public final boolean validateOldPassword() {
        try {
            // Trimming makes a whitespace-only entry count as empty: "  " trims to "" of length 0
            // and is rejected. A non-empty value removes the error left by an earlier attempt.
            if (oldPasswordInput.getText().toString().trim().length() < 1) {
                oldPasswordLayout.setError(getString(R.string.err_msg_old));
                focusAndShowKeyboard(oldPasswordInput);
                return false;
            } else {
                oldPasswordLayout.setErrorEnabled(false);
            }
            return true;
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        // Reached only when an exception was caught, so a crash during validation also blocks
        // submission.
        return false;
    }

    public final void changePassword(final String oldpassword,final String newpassword) {

        try {
            // When offline, only a warning is shown; no dialog opens and the typed passwords are
            // kept.
            if (NetworkUtils.ConnectionChecker.isConnected(context)) {
                progressDialog.setMessage(AppConfig.PROGRESS_MESSAGE);
                showProgress();

                // The request carries four fields: the stored user id, the trimmed old and new
                // passwords, and the common parameter every request in this package sends.
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.KEY_USER_ID, session.getUserId());
                params.put(AppConfig.KEY_OLD_PASSWORD, oldpassword);
                params.put(AppConfig.KEY_NEW_PASSWORD,newpassword);
                params.put(AppConfig.KEY_COMMON_PARAM, AppConfig.COMMON_PARAM_VALUE);

                ChangePasswordRequestManager.getInstance(context).serverRequest(listener, AppConfig.CHANGE_PASSWORD_URL, params);
                // All three fields are cleared as soon as the request is sent, before any reply, so
                // after a failure the user retypes everything.
                oldPasswordInput.setText("");
                newPasswordInput.setText("");
                confirmPasswordInput.setText("");
            }
            else {
                new SweetAlert(context, SweetAlert.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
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
     * Rejects an empty new password first, then a confirm value that differs after trimming ("abc
     * " matches "abc"). A mismatch clears the new password's earlier error; both are cleared when
     * both checks pass.
     */
    public final boolean validateNewPassword() {
        try {
            if (newPasswordInput.getText().toString().trim().length() < 1) {
                newPasswordLayout.setError(getString(R.string.err_msg_new));
                focusAndShowKeyboard(newPasswordInput);
                return false;
            }

            if(!newPasswordInput.getText().toString().trim()
                    .equals(confirmPasswordInput.getText().toString().trim())) {
                // The new field's error is cleared here because its value is non-empty, even
                // though the match fails.
                newPasswordLayout.setErrorEnabled(false);
                confirmPasswordLayout.setError(getString(R.string.err_msg_conf));
                focusAndShowKeyboard(confirmPasswordInput);
                return false;
            } else {
                newPasswordLayout.setErrorEnabled(false);
                confirmPasswordLayout.setErrorEnabled(false);
            }

            return true;
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The keyboard mode changes only if the view actually took focus, and it stays always-visible
     * for this window afterward.
     */
    private void focusAndShowKeyboard(View v) {
        if(v.requestFocus())
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    @Override
    public void onResult(String resultCode, String message) {
        try {
            dismissProgress();
            // A null resultCode throws inside the try; the exception is only logged, and the
            // dialog has already been dismissed by then.
            if (resultCode.equals("SUCCESS")) {
                // Resetting the session to defaults logs the user out, so the new password must be
                // entered on the login screen.
                session.setSessionDefaults(AppConfig.DEFAULT_SESSION_KEY, AppConfig.DEFAULT_SESSION_VALUE, AppConfig.DEFAULT_SESSION_VALUE);
                startActivity(new Intent(context, LoginActivity.class));
                ((Activity) AppConfig.mainContext).finish();
                finish();
            }
            else if (resultCode.equals("FAILED")) {
                new SweetAlert(context, SweetAlert.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            }
            else if (resultCode.equals("ERROR")) {
                // FAILED and ERROR both show the server's message; any other code shows the
                // generic server string instead.
                new SweetAlert(context, SweetAlert.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            }
            else {
                new SweetAlert(context, SweetAlert.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.server))
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();

        }
    }

    private void showProgress() {
        // Prevents calling show on a dialog that is already visible.
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    private void dismissProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    @Override
    public void onBackPressed() {

        // Does not call super. The toolbar's back arrow also routes here, so both paths just close
        // the screen.
        finish();
    }
}
