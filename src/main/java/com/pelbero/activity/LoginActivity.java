/*
 * Runs the login screen: on creation it either forwards a remembered session straight to
 * CustomActivity or builds the form, then makes sure the app has server settings, fetching them
 * through Firebase Remote Config when AppSession reports it unconfigured, or requesting app info
 * when it is configured. Clicks go to onClick, which validates the username and then the password,
 * stores a login key and calls loginUser to send the credentials and device details through
 * LoginManager. Both LoginManager and AppInfoRequestManager are handed this activity as their
 * ResponseListener, and onResult closes the progress dialog and routes to the profile, OTP or main
 * screen, or shows an alert. Text watchers revalidate each field as it changes, and shared state
 * is kept in AppSession and the static AppConfig and AppData fields.
 */
package com.pelbero.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.pelbero.R;
import com.pelbero.appsession.AppSession;
import com.pelbero.config.AppConfig;
import com.pelbero.config.NetworkUtils;
import com.pelbero.listener.ResponseListener;
import com.pelbero.model.UserModel;
import com.pelbero.requestmanager.AppInfoRequestManager;
import com.pelbero.requestmanager.LoginManager;
import com.pelbero.utils.AppData;
import sweet.SweetAlert;

import java.util.HashMap;
import java.util.Map;

/**
 * Login screen. On start it fetches remote config or app info, then validates input, sends the
 * login request and routes on the result delivered to onResult.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener {

    /**
     * Label written to the Crashlytics log before each recorded exception.
     */
    public static final String TAG = "LoginActivity";
    public Context context;
    /**
     * Always this activity; passed to the request managers so their replies reach onResult.
     */
    public ResponseListener responseListener;
    public AppSession appSession;
    public AppConfig configManager;
    public EditText usernameInput;
    public TextView usernameError;
    public EditText passwordInput;
    public TextView passwordError;
    public UserModel userModel;
    public ImageView logo;
    public Button loginButton;
    public TextView logoText;
    public CoordinatorLayout coordinatorLayout;
    public ProgressDialog progressDialog;
    /**
     * Mirrors the remember checkbox and is passed to LoginManager.login along with the
     * credentials.
     */
    public boolean rememberMe = false;
    /**
     * Assigned only in initRemoteConfig, so fetchRemoteConfig must not run before it.
     */
    public FirebaseRemoteConfig mFirebaseRemoteConfig;
    public String addressLabel = "address";
    public TextView showHideLabel;
    public String showText = "Show";
    public String hideText = "Hide";
    /**
     * True while the password is masked, which is the starting state; each show/hide click flips
     * it and swaps the field's input type.
     */
    public boolean passwordVisible = true;
    public TextView eyeIcon;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // At the app's start, a remembered session goes straight to the main screen
        if (Intent.ACTION_MAIN.equals(getIntent().getAction()) && new AppSession(this).getAction().equals("login")) {
            startActivity(new Intent(this, CustomActivity.class));
            finish();
            return;
        }
        // Starts with the keyboard hidden; focusView switches it to visible only when validation
        // fails.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_login);
        new AppSession(this).setupWindow(this.getWindow(), this.getWindow().getDecorView());
        context = this;
        responseListener = this;

        // Resets the static AppConfig state every time this screen is created.
        AppConfig.cachedData = null;
        AppConfig.fromLogin = true;

        appSession = new AppSession(getApplicationContext());
        configManager = new AppConfig(getApplicationContext());
        // Seeds the session with its default key and value before any other session reads below.
        appSession.setSessionDefaults(AppConfig.DEFAULT_SESSION_KEY, AppConfig.DEFAULT_SESSION_VALUE, AppConfig.DEFAULT_SESSION_VALUE);
        userModel = new UserModel();
        // A fresh UserModel is published through the static AppData field on each creation of this
        // screen.
        AppData.userModel = userModel;
        progressDialog = new ProgressDialog(context);
        // Not cancelable, so the user cannot dismiss it while a login is in flight. onResult
        // closes it.
        progressDialog.setCancelable(false);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator2);

        usernameInput = (EditText) findViewById(R.id.input_username);
        usernameError = (TextView) findViewById(R.id.errorinputUserName);
        passwordInput = (EditText) findViewById(R.id.input_password);
        passwordError = (TextView) findViewById(R.id.errorinputPassword);
        logo = (ImageView) findViewById(R.id.logo);
        logoText = (TextView) findViewById(R.id.logo_text);
        loginButton = (Button) findViewById(R.id.btn_login);
        showHideLabel = (TextView) findViewById(R.id.show_hide);
        eyeIcon = (TextView) findViewById(R.id.eye);

        // One listener for all five buttons; onClick tells them apart by view id.
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.show_hide_pw).setOnClickListener(this);
        findViewById(R.id.btn_forgot).setOnClickListener(this);
        findViewById(R.id.btn_reg).setOnClickListener(this);
        findViewById(R.id.btn_call_req).setOnClickListener(this);

        CheckBox rememberCheckBox = (CheckBox) findViewById(R.id.remember);
        // Keeps rememberMe equal to the checkbox state; it is read only when loginUser builds the
        // request.
        rememberCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    rememberMe = true;
                } else {
                    rememberMe = false;
                }
            }
        });

        try {
            // Without stored configuration, login, forgot and register are blocked and the button
            // reads as fetching until fetchRemoteConfig stores the remote values and re-enables
            // them.
            if (!appSession.isAppConfigured()) {
                loginButton.setText(getResources().getString(R.string.fetching));
                loginButton.setClickable(false);
                findViewById(R.id.btn_forgot).setClickable(false);
                findViewById(R.id.btn_reg).setClickable(false);
                initRemoteConfig();
            } else {
                // Already configured, so only the app info request runs and the buttons stay
                // usable.
                fetchAppInfo();
            }

            // The messaging token is only logged in debug builds; it is not stored or sent by this
            // class.
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
                @Override
                public void onComplete(Task<String> task) {
                    if (!task.isSuccessful()) {
                        if (AppConfig.DEBUG)
                            Log.w("TOKEN Failed", task.getException());
                        return;
                    }
                    // Get new FCM registration token
                    String token = task.getResult();
                    if (AppConfig.DEBUG) {
                        Log.e("TOKEN", token);
                    }
                }
            });
            // The installation id is stored in the session and later sent by loginUser; the call
            // is asynchronous, so a login sent before it completes carries whatever id the session
            // already held.
            FirebaseInstallations.getInstance().getId().addOnCompleteListener(new OnCompleteListener<String>() {
                @Override
                public void onComplete(Task<String> task) {
                    if (!task.isSuccessful()) {
                        if (AppConfig.DEBUG)
                            Log.w("ID Failed", task.getException());
                        return;
                    }
                    String deviceId = task.getResult();
                    if (AppConfig.DEBUG) {
                        Log.e("ID", deviceId);
                    }
                    appSession.setInstallationId(deviceId);
                }
            });
            // Notification permission only needs a runtime request from API 33; request code 100
            // identifies it.
            if (Build.VERSION.SDK_INT >= 33) {
                if (ContextCompat.checkSelfPermission(LoginActivity.this, android.Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(LoginActivity.this, new String[]{android.Manifest.permission.POST_NOTIFICATIONS}, 100);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        // Each watcher holds its own field and afterTextChanged picks the check by that field's
        // id.
        usernameInput.addTextChangedListener(new InputTextWatcher(usernameInput));
        passwordInput.addTextChangedListener(new InputTextWatcher(passwordInput));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        try {
            // Each case is wrapped by the catch below, so a failing click is recorded instead of
            // crashing the screen.
            switch (v.getId()) {
                case R.id.btn_login:
                    // Username is checked first and the password only if it passes, so only one
                    // field is flagged and focused per click.
                    if (!validateUsername()) {
                        return;
                    } else if (!validatePassword()) {
                        return;
                    }
                    // The key is the trimmed username with the session's suffix appended, stored
                    // before the request is sent.
                    appSession.setLoginKey(usernameInput.getText().toString().trim() + appSession.getLoginKeySuffix());
                    loginUser();
                    // Hides the keyboard after the login request has been sent so the progress
                    // dialog is not covered.
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

                    imm.hideSoftInputFromWindow(passwordInput.getWindowToken(), 0);
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    break;
                case R.id.show_hide_pw:
                    // When the text is masked, this switches to a visible-password type; the bold
                    // typeface and a cursor at the end of the text are set again after each input
                    // type change.
                    if (passwordVisible) {
                        passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        passwordInput.setTypeface(null, Typeface.BOLD);
                        passwordInput.setSelection(passwordInput.getText().length());
                        passwordVisible = false;

                        showHideLabel.setText(hideText);
                        showHideLabel.setTextColor(Color.BLACK);
                        eyeIcon.setTextColor(Color.BLACK);
                    } else {
                        // Restores the masked text type; the class flag is combined with the
                        // password variation so the field keeps ordinary text input.
                        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        passwordInput.setTypeface(null, Typeface.BOLD);
                        passwordInput.setSelection(passwordInput.getText().length());
                        passwordVisible = true;

                        showHideLabel.setText(showText);
                        showHideLabel.setTextColor(Color.BLACK);
                        eyeIcon.setTextColor(Color.BLACK);
                    }
                    break;
                case R.id.btn_forgot:
                    Intent forgotIntent = new Intent(this, ForgotActivity.class);
                    startActivity(forgotIntent);
                    ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    break;
                case R.id.btn_reg:
                    Intent regIntent = new Intent(this, RegisterActivity.class);
                    startActivity(regIntent);
                    ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    break;
                case R.id.btn_call_req:
                    // A number of five characters or fewer does nothing, for example an empty
                    // value or "12345"; longer ones open the dialer with the number filled in
                    // through a tel: URI and do not place the call.
                    if (appSession.getSupportNumber().length() > 5) {
                        Intent callIntent = new Intent(Intent.ACTION_VIEW);
                        callIntent.setData(Uri.parse("tel:" + appSession.getSupportNumber()));
                        callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(callIntent);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();

            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /*Listeners*/
    @Override
    public void onResult(String result, String message) {
        try {
            // Runs first for every result, so the dialog shown by loginUser is closed whatever the
            // outcome.
            hideProgress();

            // Result codes are compared as exact strings; a null result throws inside the try and
            // is only recorded by the catch.
            if (result.equals("SUCCESS")) {
                // The profile step is considered only when both session flags are the string
                // "true"; otherwise login goes straight to CustomActivity.
                if (appSession.getCheckProfile().equals("true") && appSession.getCheckProfileStatus().equals("true")) {
                    // When the profile is mandatory, a blank email or a blank name is enough to
                    // send the user to ProfileActivity.
                    if (appSession.getProfileMandatory().equals("true")) {
                        // Both profile fields are required before continuing
                        if (appSession.getProfileEmail().equals("") || appSession.getProfileName().equals("")) {
                            Intent intent = new Intent(context, ProfileActivity.class);
                            // Tells ProfileActivity it was opened right after login.
                            intent.putExtra(AppConfig.EXTRA_FROM_LOGIN, true);
                            ((Activity) context).startActivity(intent);
                            finish();
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else {
                            Intent intent = new Intent(this, CustomActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    } else {
                        // When the profile is optional, the user is sent to fill it only if both
                        // email and name are empty; for example email "" with name "Ann" continues
                        // to CustomActivity.
                        if (appSession.getProfileEmail().equals("") &&
                                appSession.getProfileEmail().length() < 1 && appSession.getProfileName().length() < 1 && appSession.getProfileName().equals("")) {
                            Intent intent = new Intent(context, ProfileActivity.class);
                            intent.putExtra(AppConfig.EXTRA_FROM_LOGIN, true);
                            ((Activity) context).startActivity(intent);
                            finish();
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else {
                            Intent intent = new Intent(this, CustomActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }
                } else {
                    Intent intent = new Intent(this, CustomActivity.class);
                    startActivity(intent);
                    finish();
                }
            } else if (result.equals("LOGINOTP")) {
                Intent intent = new Intent(this, OTPActivity.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            } else if (result.equals("FAILED")) {
                new SweetAlert(context, SweetAlert.ERROR_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            } else if (result.equals("ERROR")) {
                new SweetAlert(context, SweetAlert.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            } else {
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

    /*Methods*/
    private void loginUser() {
        try {
            // Offline, only the network alert is shown and no dialog or request is started.
            if (NetworkUtils.ConnectionChecker.isConnected(getApplicationContext())) {
                // The message is set before showing so the dialog never appears without text.
                progressDialog.setMessage(AppConfig.LOADING_MESSAGE);
                showProgress();
                // Form body for the request: trimmed credentials, the device details and
                // installation id from the session, and the fixed domain.
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.PARAM_USERNAME, usernameInput.getText().toString().trim());
                params.put(AppConfig.PARAM_PASSWORD, passwordInput.getText().toString().trim());
                params.put(AppConfig.PARAM_DEVICE_ID, appSession.getDeviceId());
                params.put(AppConfig.PARAM_DEVICE_NAME, appSession.getDeviceName());
                params.put(AppConfig.PARAM_INSTALLATION_ID, appSession.getInstallationId());
                params.put(AppConfig.PARAM_DOMAIN, AppConfig.DOMAIN_NAME);
                // Username, password and rememberMe are also passed as separate arguments next to
                // the params map; the reply comes back through onResult.
                LoginManager.getInstance(getApplicationContext())
                        .login(responseListener, usernameInput.getText().toString().trim(), passwordInput.getText().toString().trim(), rememberMe, AppConfig.LOGIN_URL, params);
            } else {
                new SweetAlert(context, SweetAlert.ERROR_TYPE)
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
     * Guarded so repeated calls do not show the dialog twice.
     */
    private void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * Guarded so a result arriving when no dialog is open does nothing.
     */
    private void hideProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Returns true only for a trimmed username of at least ten characters; on failure it shows the
     * matching message and focuses the field.
     */
    private boolean validateUsername() {
        try {
            // Empty or whitespace-only input gets the required message.
            if (usernameInput.getText().toString().trim().length() < 1) {
                usernameError.setText(getString(R.string.err_msg_usernamep));
                usernameError.setVisibility(View.VISIBLE);
                focusView(usernameInput);
                return false;
            }
            // Nine characters or fewer are rejected: "123456789" fails and "1234567890" passes.
            if (usernameInput.getText().toString().trim().length() <= 9) {
                usernameError.setText(getString(R.string.err_v_msg_usernamep));
                usernameError.setVisibility(View.VISIBLE);
                focusView(usernameInput);
                return false;
            }
            // Clears an earlier error once the value is acceptable.
            usernameError.setVisibility(View.GONE);
            return true;
        } catch (Exception e) {
            e.printStackTrace();

            FirebaseCrashlytics.getInstance().recordException(e);
            // Any exception counts as invalid, so a broken check blocks the login instead of
            // letting it through.
            return false;
        }
    }

    /**
     * Same pattern as validateUsername for the password field: shows the error and focuses on
     * failure, returns false if the check throws.
     */
    public final boolean validatePassword() {
        try {
            // Only a non-empty value after trimming is required.
            if (passwordInput.getText().toString().trim().length() < 1) {
                passwordError.setText(getString(R.string.err_msg_password));
                passwordError.setVisibility(View.VISIBLE);
                focusView(passwordInput);
                return false;
            }
            passwordError.setVisibility(View.GONE);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Requests app info for the fixed domain; the reply is handled by onResult like a login reply.
     */
    private void fetchAppInfo() {
        try {
            if (NetworkUtils.ConnectionChecker.isConnected(context)) {
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.PARAM_DOMAIN, AppConfig.DOMAIN_NAME);
                AppInfoRequestManager.getInstance(context).sendRequest(responseListener, AppConfig.APP_INFO_URL, params);
            } else {
                // Offline shows a warning, unlike the error alert loginUser shows for the same
                // case.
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
     * Forces the keyboard visible only when the field actually took focus.
     */
    private void focusView(View view) {
        if (view.requestFocus()) {
            this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Revalidates a field on every edit so its error message appears or clears as the user types.
     */
    public class InputTextWatcher implements TextWatcher {

        public View view;

        InputTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            try {
                // Dispatches on the watched field's id; a watcher attached to any other view does
                // nothing.
                switch (view.getId()) {
                    case R.id.input_username:
                        // Non-empty input is validated in full; clearing the field hides its error
                        // rather than showing the required message, which only appears on a login
                        // click.
                        if (!usernameInput.getText().toString().trim().isEmpty()) {
                            validateUsername();
                        } else {
                            usernameError.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.input_password:
                        if (!passwordInput.getText().toString().trim().isEmpty()) {
                            validatePassword();
                        } else {
                            passwordError.setVisibility(View.GONE);
                        }
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }

    /**
     * Fetches remote values and, on success, copies them into the session; call only after
     * initRemoteConfig has set mFirebaseRemoteConfig.
     */
    public final void fetchRemoteConfig() {
        try {
            // Bound to this activity, so the callback is not delivered after the activity stops.
            mFirebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(this,
                    new OnCompleteListener() {
                        @Override
                        public void onComplete(Task task) {
                            // A failed fetch does nothing, so the buttons stay in the fetching
                            // state set in onCreate.
                            if (task.isSuccessful()) {
                                appSession.setBaseUrl(mFirebaseRemoteConfig.getString(AppConfig.RC_BASE_URL));
                                appSession.setBaseDomain(mFirebaseRemoteConfig.getString(AppConfig.RC_BASE_DOMAIN));
                                appSession.setSettingPrimary(mFirebaseRemoteConfig.getString(AppConfig.RC_SETTING_PRIMARY));
                                appSession.setSettingSecondary(mFirebaseRemoteConfig.getString(AppConfig.RC_SETTING_SECONDARY));
                                appSession.setSettingTertiary(mFirebaseRemoteConfig.getString(AppConfig.RC_SETTING_TERTIARY));
                                appSession.setSettingExtra(mFirebaseRemoteConfig.getString(AppConfig.RC_SETTING_EXTRA));

                                // Rechecks configuration with the values just stored: on success
                                // the buttons come back and app info is requested, otherwise they
                                // stay disabled with a retry message.
                                if (appSession.isAppConfigured()) {
                                    loginButton.setText(getResources().getString(R.string.btn_login));
                                    loginButton.setClickable(true);
                                    findViewById(R.id.btn_forgot).setClickable(true);
                                    findViewById(R.id.btn_reg).setClickable(true);
                                    fetchAppInfo();
                                } else {
                                    loginButton.setText(getResources().getString(R.string.something_try));
                                    loginButton.setClickable(false);
                                    findViewById(R.id.btn_forgot).setClickable(false);
                                    findViewById(R.id.btn_reg).setClickable(false);
                                }
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public final void initRemoteConfig() {
        try {
            mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
            // Values fetched less than 3600 seconds ago are served from the cache instead of a new
            // network fetch.
            FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(3600L).build();

            mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
            // In-app defaults used until remote values are fetched
            Map<String, Object> remoteConfigDefaults = new HashMap();
            // Base URL and domain default to empty, while the four settings default to what the
            // session already holds, so a value not returned by the fetch keeps its stored value.
            remoteConfigDefaults.put(AppConfig.RC_BASE_URL, "");
            remoteConfigDefaults.put(AppConfig.RC_BASE_DOMAIN, "");
            remoteConfigDefaults.put(AppConfig.RC_SETTING_PRIMARY, appSession.getSettingPrimary());
            remoteConfigDefaults.put(AppConfig.RC_SETTING_SECONDARY, appSession.getSettingSecondary());
            remoteConfigDefaults.put(AppConfig.RC_SETTING_TERTIARY, appSession.getSettingTertiary());
            remoteConfigDefaults.put(AppConfig.RC_SETTING_EXTRA, appSession.getSettingExtra());
            // Neither async settings call is awaited before fetchRemoteConfig runs.
            mFirebaseRemoteConfig.setDefaultsAsync(remoteConfigDefaults);

            if (NetworkUtils.ConnectionChecker.isConnected(context)) {
                fetchRemoteConfig();
            } else {
                // Offline only shows a toast; nothing in this class retries, so the buttons stay
                // disabled until onCreate runs again.
                Toast.makeText(getApplicationContext(), (getApplicationContext().getResources().getString(R.string.network_conn)), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
