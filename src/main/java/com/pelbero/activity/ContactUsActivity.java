/*
 * Shows support contact details that AppSession has stored and refreshes them from the server each
 * time the screen is created. onCreate fills the views from the session first, then
 * requestSupportInfo sends a request through SupportRequestManager with this activity as listener.
 * onResult refills every view from the session on SET and shows an alert for the other codes. The
 * call button dials the stored number directly and is hidden when that number is too short.
 */
package com.pelbero.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.pelbero.R;
import com.pelbero.appsession.AppSession;
import com.pelbero.config.AppConfig;
import com.pelbero.config.NetworkUtils;
import com.pelbero.listener.ResponseListener;
import com.pelbero.requestmanager.SupportRequestManager;
import sweet.SweetAlert;

import java.util.HashMap;
import java.util.Map;

public class ContactUsActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener {

    public static final String TAG = "ContactUsActivity";

    public Context context;

    public Toolbar toolbar;

    public TextView customerCareNoView;
    public TextView supportHourView;
    public TextView supportEmailView;
    public TextView supportAddressView;
    public TextView customerCareDthView;
    public TextView supportMoreView;

    public AppSession session;
    public ResponseListener listener;
    public ProgressDialog progressDialog;

    static {
        // allow vector drawables from resources on older platforms
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_contactus);

        new AppSession(this).setupWindow(getWindow(), getWindow().getDecorView());

        context = ContactUsActivity.this;
        listener = this;
        // Unlike the password screen, the session here is built from the application context.
        session = new AppSession(getApplicationContext());

        progressDialog = new ProgressDialog(ContactUsActivity.this);
        progressDialog.setCancelable(false);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(AppConfig.TITLE_CONTACT_US);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        customerCareNoView = (TextView) findViewById(R.id.customer_care_no);
        customerCareNoView.setText(session.getCustomerCareNo());
        supportHourView = (TextView) findViewById(R.id.support_hour);
        supportHourView.setText(session.getSupportHour());
        supportEmailView = (TextView) findViewById(R.id.support_email);
        supportEmailView.setText(session.getSupportEmail());
        supportAddressView = (TextView) findViewById(R.id.support_address);
        supportAddressView.setText(session.getSupportAddress());
        customerCareDthView = (TextView) findViewById(R.id.customer_care_dth);
        customerCareDthView.setText(session.getCustomerCareDth());
        supportMoreView = (TextView) findViewById(R.id.support_more);
        // The same welcome text is rebuilt in onResult, so a wording change must be made in both
        // places.
        supportMoreView.setText("Welcome To " + session.getCompanyName() + "\nMoreover, if you still have any questions and/or comments, or " +
                "if you wish to contact us for any suggestions or ask for some help, simply email us on " + session.getSupportEmail());

        // No progress dialog is shown for this request. The reply is handled in onResult.
        requestSupportInfo();

        // The call button is hidden when the stored number has 5 characters or fewer.
        if(session.getCustomerCareDth().length()<=5)
        findViewById(R.id.btn_customer).setVisibility(View.GONE);

        // The listener is attached even when the button is hidden, so onClick repeats the length
        // check.
        findViewById(R.id.btn_customer).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.btn_customer:

                    // The check is repeated because onResult can change the stored number without
                    // updating the button. For example, "12345" has length 5, so no call is
                    // placed.
                    if(session.getCustomerCareDth().length()<=5)
                        return;

                    // ACTION_CALL places the call without showing the dialer. Without the
                    // CALL_PHONE permission, startActivity throws a SecurityException, which the
                    // catch below logs.
                    Intent callIntent = new Intent(Intent.ACTION_CALL);
                    callIntent.setData(Uri.parse("tel:" + session.getCustomerCareDth()));
                    // The new-task flag lets startActivity launch the call from the stored
                    // context.
                    callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(callIntent);
                    break;

            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    public final void requestSupportInfo() {
        try {
            // When offline, a warning is shown and the views keep the session values set in
            // onCreate.
            if (NetworkUtils.ConnectionChecker.isConnected(context)) {
                Map<String, String> params = new HashMap<>();
                // The request sends only the common parameter, since the support details are not
                // specific to a user.
                params.put(AppConfig.KEY_COMMON_PARAM, AppConfig.COMMON_PARAM_VALUE);

                SupportRequestManager.getInstance(context).serverRequest(listener, AppConfig.CONTACT_US_URL, params);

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

    @Override
    public void onResult(String resultCode, String message) {
        try {
            dismissProgress();
            // The views are refilled from the session, so the new values must already be stored
            // there when SET arrives. The call button's visibility is not refreshed here.
            if (resultCode.equals("SET")) {
                customerCareDthView.setText(session.getCustomerCareDth());
                // Looking up the views again returns the same views from the current layout; only
                // the field references are reassigned.
                customerCareNoView = (TextView) findViewById(R.id.customer_care_no);
                customerCareNoView.setText(session.getCustomerCareNo());
                supportHourView = (TextView) findViewById(R.id.support_hour);
                supportHourView.setText(session.getSupportHour());
                supportEmailView = (TextView) findViewById(R.id.support_email);
                supportEmailView.setText(session.getSupportEmail());
                supportAddressView = (TextView) findViewById(R.id.support_address);
                supportAddressView.setText(session.getSupportAddress());
                supportMoreView = (TextView) findViewById(R.id.support_more);
                supportMoreView.setText("Welcome To " + session.getCompanyName() + "\nMoreover, if you still have any questions and/or comments, or " +
                        "if you wish to contact us for any suggestions or ask for some help, simply email us on " + session.getSupportEmail());
            }
            else if (resultCode.equals("SUCCESS")) {
                // Each non-SET code shows the server's message; only the alert style differs:
                // success for SUCCESS, error for FAILED, and warning for everything else.
                new SweetAlert(context, SweetAlert.SUCCESS_TYPE)
                        .setTitleText(getString(R.string.success))
                        .setContentText(message)
                        .show();
            }
            else if (resultCode.equals("FAILED")) {
                new SweetAlert(context, SweetAlert.ERROR_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            }
            else if (resultCode.equals("ERROR")) {
                new SweetAlert(context, SweetAlert.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            }
            else {
                new SweetAlert(context, SweetAlert.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onRestart() {
        // Neither onRestart nor onResume reloads anything, so returning to the screen keeps the
        // values loaded when it was created.
        super.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Closes only this screen; no other activity is affected.
        finish();
    }

    private void dismissProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }
}
