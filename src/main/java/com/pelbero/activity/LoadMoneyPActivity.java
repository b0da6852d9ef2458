/*
 * Collects a top-up amount and hands it to PayuMActivity. onCreate sets up the toolbar, with a
 * back arrow, and the load button. onClick checks only that the trimmed amount is non-empty, hides
 * any earlier error, and passes the amount with profile values from AppSession as intent extras.
 * An exception during the click is recorded in Crashlytics instead of crashing the app.
 */
package com.pelbero.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.pelbero.R;
import com.pelbero.appsession.AppSession;
import com.pelbero.config.AppConfig;
import com.pelbero.payu.PayuMActivity;

/**
 * The amount of a PayU load. An empty amount shows the amount error; any other opens PayuMActivity
 * with the amount and the user's name, mobile and email.
 */
public class LoadMoneyPActivity extends AppCompatActivity implements View.OnClickListener {

    public static final String TAG = "LoadMoneyPActivity";

    public Toolbar toolbar;
    public EditText amountInput;
    public TextView errorText;
    public AppSession appSession;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard hidden when the screen opens, until the field is tapped.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_loadmoneyp);
        // One AppSession styles this window; the one that is kept is built on the application
        // context and reads the same preferences file.
        new AppSession(this).setupWindow(getWindow(), getWindow().getDecorView());
        appSession = new AppSession(getApplicationContext());

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.load));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        toolbar.setNavigationOnClickListener(view -> onBackPressed());

        amountInput = (EditText) findViewById(R.id.input_amount);
        errorText = (TextView) findViewById(R.id.errorinputAmount);
        findViewById(R.id.btn_load).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        try {
            String amount = amountInput.getText().toString().trim();
            // Only emptiness is checked: spaces alone trim to nothing and show the error, while 0
            // or abc passes on.
            if (amount.length() < 1) {
                errorText.setText(getString(R.string.err_msg_rbl_amt));
                errorText.setVisibility(View.VISIBLE);
                amountInput.requestFocus();
                return;
            }
            errorText.setVisibility(View.GONE);
            Intent intent = new Intent(this, PayuMActivity.class);
            intent.putExtra(AppConfig.KEY_AMOUNT, amount);
            intent.putExtra(AppConfig.FIRST_NAME_KEY, appSession.getFirstName());
            // The mobile extra is the user id, which AppSession keeps as the login mobile number.
            intent.putExtra(AppConfig.MOBILE_KEY, appSession.getUserId());
            intent.putExtra(AppConfig.EMAIL_KEY, appSession.getProfileEmail());
            intent.putExtra(AppConfig.KEY_USER_ID, appSession.getUserId());
            startActivity(intent);
            overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
        } catch (Exception e) {
            // TAG goes in as a breadcrumb, then the exception as a non-fatal report; the user sees
            // nothing.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
}
