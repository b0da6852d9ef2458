/*
 * Collects a feedback message and a spinner-chosen category, checks both, and posts them with the
 * session id and client type through FeedbackRequestManager. A submit click runs validateMessage,
 * then validateCategory, then submitFeedback, which checks connectivity, shows a blocking progress
 * dialog, sends the request and clears the text box. The response returns in onResult, which hides
 * the dialog and shows an alert chosen by the result string. selectedCategory is state shared
 * between the spinner listener, which writes it, and the validation and submit code, which read
 * it.
 */
package com.pelbero.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.pelbero.R;
import com.pelbero.appsession.AppSession;
import com.pelbero.config.AppConfig;
import com.pelbero.config.NetworkUtils;
import com.pelbero.listener.ResponseListener;
import com.pelbero.requestmanager.FeedbackRequestManager;
import sweet.SweetAlert;

import java.util.HashMap;
import java.util.Map;

/**
 * Screen for sending a feedback message with a category picked from a spinner. The request's
 * outcome comes back through onResult, because listener is this activity.
 */
public class FeedbackActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener {

    public static final String TAG = "FeedbackActivity";
    public Toolbar toolbar;
    public Context context;
    public EditText inputText;
    public TextInputLayout inputLayout;
    public AppSession appSession;
    public Spinner feedbackSpinner;
    /**
     * Text of the spinner's current item; stays null until the spinner reports a selection.
     */
    public String selectedCategory;
    /**
     * Set to this activity in onCreate and handed to the request manager, so responses arrive in
     * onResult.
     */
    public ResponseListener listener;
    public ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keyboard starts hidden; showKeyboard switches the mode to always visible when a
        // field fails validation.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_feedback);
        // This local session, built on the activity context, only sets up the window; the field
        // built below on the application context supplies the session id for requests.
        AppSession appSession = new AppSession(FeedbackActivity.this);
        appSession.setupWindow(getWindow(), this.getWindow().getDecorView());
        context = FeedbackActivity.this;
        listener = this;
        this.appSession = new AppSession(getApplicationContext());
        progressDialog = new ProgressDialog(this);
        // Not cancelable, so the dialog stays up until hideProgress runs in onResult.
        progressDialog.setCancelable(false);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(AppConfig.FEEDBACK_TITLE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        inputLayout = findViewById(R.id.input_layout_text);
        inputText = findViewById(R.id.input_text);

        feedbackSpinner = findViewById(R.id.feedback);
        feedbackSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                try {
                    // An exception here, such as a null selected item, is logged to Crashlytics
                    // instead of crashing, and selectedCategory keeps its previous value.
                    selectedCategory = feedbackSpinner.getSelectedItem().toString();
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        // Replaces the dialog made earlier in onCreate with a new non-cancelable one; showProgress
        // and hideProgress act on this instance.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        findViewById(R.id.btn_submit).setOnClickListener(this);
    }

    private void hideProgress() {
        // The isShowing guard makes repeated calls harmless.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void showKeyboard(View v) {
        // The keyboard mode changes only if the view actually took focus.
        if (v.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public final boolean validateMessage() {
        try {
            // Trimming makes whitespace-only text count as empty, e.g. "   " trims to length 0 and
            // fails.
            if (inputText.getText().toString().trim().length() < 1) {
                inputLayout.setError(getString(R.string.err_msg_text));
                showKeyboard(inputText);
                return false;
            } else {
                inputLayout.setErrorEnabled(false);
                return true;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        // Reached only when the check throws; the message then counts as valid.
        return true;
    }

    public final boolean validateCategory() {
        try {
            // Compares against the spinner's placeholder text; if no item was ever selected,
            // selectedCategory is null, equals throws, and the catch makes this return false.
            if (selectedCategory.equals("Select Feedback Category")) {
                new SweetAlert(context, SweetAlert.WARNING_TYPE).setTitleText(context.getResources().getString(R.string.oops)).setContentText(context.getResources().getString(R.string.select_feed)).show();
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        return false;
    }

    public final void submitFeedback(String category, String feedback) {

        try {
            // When offline, only a warning alert is shown and no progress dialog or request is
            // started.
            if (NetworkUtils.ConnectionChecker.isConnected(getApplicationContext())) {

                progressDialog.setMessage(AppConfig.LOADING_MESSAGE);
                showProgress();

                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.KEY_SESSION_ID, appSession.getSessionId());
                params.put(AppConfig.PARAM_CATEGORY, category);
                params.put(AppConfig.PARAM_FEEDBACK, feedback);
                params.put(AppConfig.PARAM_CLIENT, AppConfig.CLIENT_TYPE);
                // The request manager reports back through listener, which calls onResult on this
                // activity.
                FeedbackRequestManager.getInstance(getApplicationContext()).sendRequest(listener, AppConfig.FEEDBACK_URL, params);
                // The text is cleared as soon as the request is sent, before the result is known.
                inputText.setText("");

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
            // The dialog is hidden first, for every result, so it does not stay over the alert; a
            // null result then throws and is caught with the dialog already gone.
            hideProgress();

            // "SUCCESS" gets a success alert and "FAILED" an error alert; "ERROR" and any other
            // value get the same warning alert, each showing the server message.
            if (result.equals("SUCCESS")) {
                new SweetAlert(context, SweetAlert.SUCCESS_TYPE).setTitleText(getString(R.string.success)).setContentText(msg).show();
            } else if (result.equals("FAILED")) {
                new SweetAlert(context, SweetAlert.ERROR_TYPE).setTitleText(getString(R.string.oops)).setContentText(msg).show();
            } else if (result.equals("ERROR")) {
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
        finish();
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.btn_submit:
                try {
                    // The && short-circuits, so the category is checked only when the message
                    // passes and at most one error shows per click.
                    if (validateMessage() && validateCategory()) {
                        // The trimmed message is sent, e.g. "  hi " becomes "hi".
                        submitFeedback(selectedCategory, inputText.getText().toString().trim());
                    }
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }
                break;
        }
    }
}
