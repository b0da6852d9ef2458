/*
 * Loads money into a wallet through the Cashfree drop-in checkout. The user types an amount and
 * picks the main or dmr wallet; the amount is checked against the session's minimum and maximum,
 * and submitLoad asks the server to create an order. The reply reaches onResult, which reads the
 * order id and token from it and hands them to startCashfreeCheckout. The checkout outcome comes
 * back through the callbacks registered in onCreate: onPaymentFailure shows an alert, and
 * onPaymentVerify posts the order id to the verify URL, shows the result, then calls reloadBalance
 * to refresh the session data. The fields mode, orderId, orderToken and the AppSession instance
 * are shared state across these steps.
 */
package com.pelbero.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.cashfree.pg.core.api.CFSession;
import com.cashfree.pg.core.api.callback.CFCheckoutResponseCallback;
import com.cashfree.pg.core.api.utils.CFErrorResponse;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.pelbero.R;
import com.pelbero.appsession.AppSession;
import com.pelbero.config.AppConfig;
import com.pelbero.config.NetworkUtils.ConnectionChecker;
import com.pelbero.fancydialog.DialogAnimation;
import com.pelbero.fancydialog.FancyDialog.FancyDialogBuilder;
import com.pelbero.fancydialog.FancyDialogCallback;
import com.pelbero.fancydialog.IconVisibility;
import com.pelbero.listener.ResponseListener;
import com.pelbero.requestmanager.LoginManager;
import com.pelbero.requestmanager.CashfreeOrderRequestManager;
import com.pelbero.utils.ApiClient;
import sweet.SweetAlert;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cashfree Payment Gateway Integration
 * 
 * This activity handles Cashfree payment gateway integration for wallet loading.
 */
public class CashFMoneyActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener, 
        CFCheckoutResponseCallback {


    /**
     * Used as the Crashlytics log message in every catch block, so recorded exceptions can be
     * traced to this screen.
     */
    public static final String TAG = "CashFMoneyActivity";

    /**
     * Bound in onCreate. amountView holds the amount typed by the user, and validView shows the
     * minimum or maximum notice written by AmountWatcher and validateAmount.
     */
    public TextView userIdView, validView, amountView;
    /**
     * Reassigned in onCreate, so after setup it points at the load_user view, not the name view.
     */
    public TextView nameView;
    public Context context;
    public CoordinatorLayout coordinatorLayout;
    /**
     * Set to this activity in onCreate; the order and login managers deliver their replies to
     * onResult through it.
     */
    public ResponseListener resultListener;
    public Toolbar toolbar;
    public RadioGroup radioGroup;
    /**
     * Built on the application context; supplies the amount limits, wallet flags, user details and
     * credentials used below.
     */
    public AppSession session;
    public RadioButton mainRadio, dmrRadio;
    public ProgressDialog progressDialog;
    /**
     * mode is "main" or "dmr" and is sent as the wallet type in submitLoad; orderId starts as "0"
     * and is replaced by the orderid field of a successful order reply.
     */
    public String mode = "main", orderId = "0";
    
    // Cashfree related fields
    public String cfOrderId = ""; // Cashfree order ID
    /**
     * Filled from the order_token field of the order reply and passed to the SDK as the payment
     * session id.
     */
    public String orderToken = ""; // Order token for SDK
    /**
     * Read by startCashfreeCheckout when it builds the CFSession, so every checkout started here
     * runs against this environment.
     */
    public CFSession.Environment environment = CFSession.Environment.PRODUCTION;


    /**
     * Live feedback while the amount is typed. It only updates validView and never blocks input;
     * the gate before submitting is validateAmount.
     */
    public class AmountWatcher implements TextWatcher {


        /**
         * The view this watcher was attached to; its id picks the branch in onTextChanged.
         */
        public View view;

        public AmountWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Only the load_amount id is handled; a watcher attached to any other view does
            // nothing.
            switch (view.getId()) {
                case R.id.load_amount:
                    try {
                        // A lone "0" is cleared. setText fires this watcher again, and on that
                        // nested pass the text is empty, so the default amount notice is shown.
                        if (amountView.getText().toString().trim().equals("0")){
                            amountView.setText("");
                        }
                        // Example with minimum "100" and maximum "5000": "" or "50" shows the
                        // default amount notice, "6000" shows the max notice, and "250" hides
                        // validView.
                        if (amountView.getText().toString().trim().length() < 1) {
                            validView.setVisibility(View.VISIBLE);
                            validView.setText("Paying Default Amount ₹ " + session.getMinAmount());
                        } else if (Double.parseDouble(amountView.getText().toString().trim()) < Double.parseDouble(session.getMinAmount())) {
                            validView.setVisibility(View.VISIBLE);
                            validView.setText("Paying Default Amount ₹ " + session.getMinAmount());
                        } else if (Double.parseDouble(amountView.getText().toString().trim()) > Double.parseDouble(session.getMaxAmount())) {
                            validView.setVisibility(View.VISIBLE);
                            validView.setText("Paying Max Amount ₹ " + session.getMaxAmount());
                        } else {
                            validView.setVisibility(View.GONE);
                        }

                    }catch (Exception e) {
                        // A bad session limit string is also caught here, since both limits are
                        // parsed on each keystroke.
                        FirebaseCrashlytics.getInstance().log(TAG);
                        FirebaseCrashlytics.getInstance().recordException(e);
                        e.printStackTrace();
                    }

                    break;
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }

    }


    /**
     * Called at the end of onCreate, so the always-visible keyboard mode set here replaces the
     * always-hidden mode set at the start of onCreate, but only if the view took focus.
     */
    private void focusAmountView(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }


    /**
     * Callback for request responses and payment status
     */
    @Override
    public void onResult(String status, String message) {
        // A copy of message that the CASHFREE branch overwrites with the reply's status text,
        // while message stays unchanged for the other branches.
        String aMessage = message;
        try {
            // Done first for every status, so the non-cancellable progress dialog from submitLoad
            // never outlives the reply.
            dismissProgress();

            // Handle the response status
            if (status.equals("SUCCESS")) {
                // Nothing to do on success
            } else if (status.equals("PENDING")) {
                // PENDING gets the success-coloured dialog. Both buttons finish the activity, and
                // the dialog cannot be cancelled, so one of them must be pressed.
                new FancyDialogBuilder(context).setBackgroundColor(Color.parseColor(AppConfig.COLOR_SUCCESS)).setTitle(status)
                        .setMessage(message).setNegativeBtnText(getResources().getString(R.string.cancel))
                        .setNegativeBtnBackground(Color.parseColor(AppConfig.COLOR_CANCEL))
                        .setPositiveBtnText(getResources().getString(R.string.ok)).setPositiveBtnBackground(Color.parseColor(AppConfig.COLOR_SUCCESS))
                        .setAnimation(DialogAnimation.POP).isCancellable(false).setIcon(ContextCompat.getDrawable(context, R.drawable.ic_success), IconVisibility.Visible)
                        .onPositiveClicked(new FancyDialogCallback() {
                            @Override
                            public void onClick() {
                                ((Activity) context).finish();

                            }
                        })
                        .onNegativeClicked(new FancyDialogCallback() {
                            @Override
                            public void onClick() {
                                ((Activity) context).finish();
                            }
                        }).build();

            } else if (status.equals("FAILED")) {
                // FAILED shows the error-coloured dialog; either button finishes the activity.
                new FancyDialogBuilder(context).setBackgroundColor(Color.parseColor(AppConfig.COLOR_ERROR)).setTitle(status)
                        .setMessage(message).setNegativeBtnText(getResources().getString(R.string.cancel))
                        .setNegativeBtnBackground(Color.parseColor(AppConfig.COLOR_CANCEL))
                        .setPositiveBtnText(getResources().getString(R.string.ok)).setPositiveBtnBackground(Color.parseColor(AppConfig.COLOR_ERROR))
                        .setAnimation(DialogAnimation.POP).isCancellable(false).setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp),  IconVisibility.Visible)
                        .onPositiveClicked(new FancyDialogCallback() {
                            @Override
                            public void onClick() {
                                ((Activity) context).finish();

                            }
                        })
                        .onNegativeClicked(new FancyDialogCallback() {
                            @Override
                            public void onClick() {
                                ((Activity) context).finish();
                            }
                        }).build();

            } else if (status.equals("CASHFREE")) {
                // The amount is cleared before the reply is parsed, so it is cleared even if
                // parsing fails.
                amountView.setText("");
                // An empty-looking reply ("null", "" or "[]") is shown to the user as is in a
                // Toast, and no checkout starts.
                if (aMessage.equals("null") || aMessage.equals("") || aMessage.equals("[]")) {
                    Toast.makeText(getApplicationContext(), aMessage, Toast.LENGTH_LONG).show();
                } else {
                    // If the reply is not valid JSON, or lacks statuscode or status, getString
                    // throws JSONException, which falls to the outer catch and only gets recorded.
                    JSONObject jsonObject = new JSONObject(aMessage);
                    String statuscode = jsonObject.getString("statuscode");
                    aMessage = jsonObject.getString("status");
                    
                    // Only a statuscode of SUCCESS leads to checkout. cf_order_id, orderid and
                    // order_token must all be present, or getString throws before the checkout
                    // starts.
                    if (statuscode.equals("SUCCESS")) {
                        // Get Cashfree order details from response
                        cfOrderId = jsonObject.getString("cf_order_id");
                        orderId = jsonObject.getString("orderid");
                        orderToken = jsonObject.getString("order_token");
                        
                        // Both values must be non-empty; otherwise the reply is dropped without
                        // any message.
                        if (!orderId.equals("") && !orderToken.equals("")) {
                            // Start Cashfree checkout
                            startCashfreeCheckout(orderId, orderToken);
                        }
                    } else {
                        // A non-SUCCESS order reply uses statuscode as the title and the reply's
                        // status text as the message; either button finishes the activity.
                        new FancyDialogBuilder(context).setBackgroundColor(Color.parseColor(AppConfig.COLOR_ERROR)).setTitle(statuscode)
                                .setMessage(aMessage).setNegativeBtnText(getResources().getString(R.string.cancel))
                                .setNegativeBtnBackground(Color.parseColor(AppConfig.COLOR_CANCEL))
                                .setPositiveBtnText(getResources().getString(R.string.ok)).setPositiveBtnBackground(Color.parseColor(AppConfig.COLOR_ERROR))
                                .setAnimation(DialogAnimation.POP).isCancellable(false).setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp),  IconVisibility.Visible)
                                .onPositiveClicked(new FancyDialogCallback() {
                                    @Override
                                    public void onClick() {
                                        ((Activity) context).finish();
                                    }
                                })
                                .onNegativeClicked(new FancyDialogCallback() {
                                    @Override
                                    public void onClick() {
                                        ((Activity) context).finish();
                                    }
                                }).build();
                    }
                }
                
            } else {
                // Any status other than the four handled above gets the same error dialog with the
                // raw status and message; either button finishes the activity.
                new FancyDialogBuilder(context).setBackgroundColor(Color.parseColor(AppConfig.COLOR_ERROR)).setTitle(status)
                        .setMessage(message).setNegativeBtnText(getResources().getString(R.string.cancel))
                        .setNegativeBtnBackground(Color.parseColor(AppConfig.COLOR_CANCEL))
                        .setPositiveBtnText(getResources().getString(R.string.ok)).setPositiveBtnBackground(Color.parseColor(AppConfig.COLOR_ERROR))
                        .setAnimation(DialogAnimation.POP).isCancellable(false).setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp),  IconVisibility.Visible)
                        .onPositiveClicked(new FancyDialogCallback() {
                            @Override
                            public void onClick() {
                                ((Activity) context).finish();

                            }
                        })
                        .onNegativeClicked(new FancyDialogCallback() {
                            @Override
                            public void onClick() {
                                ((Activity) context).finish();
                            }
                        }).build();
            }
        } catch (Exception e) {
            // Any exception from dialog building or JSON parsing ends here; the progress dialog
            // was already dismissed at the top.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Start Cashfree checkout with order details
     */
    public void startCashfreeCheckout(String orderId, String orderToken) {
        // Builds the SDK session, the checkout theme and the drop-in payment object, then starts
        // the payment. The result does not return here; it comes later through onPaymentVerify or
        // onPaymentFailure, which is why onCreate must register this activity as the checkout
        // callback before any payment starts.
        try {
            // Create session with Cashfree SDK
            com.cashfree.pg.core.api.CFSession session = new com.cashfree.pg.core.api.CFSession.CFSessionBuilder()
                    .setEnvironment(environment)
                    .setPaymentSessionID(orderToken)
                    .setOrderId(orderId)
                    .build();

            // Get theme for checkout UI
            com.cashfree.pg.core.api.CFTheme theme = new com.cashfree.pg.core.api.CFTheme.CFThemeBuilder()
                    .setNavigationBarBackgroundColor("#640101")
                    .setNavigationBarTextColor("#ffffff")
                    .setButtonBackgroundColor("#640101")
                    .setButtonTextColor("#ffffff")
                    .setPrimaryTextColor("#000000")
                    .setSecondaryTextColor("#000000")
                    .build();

            // Create and start checkout payment
            com.cashfree.pg.ui.api.CFDropCheckoutPayment checkoutPayment = new com.cashfree.pg.ui.api.CFDropCheckoutPayment.CFDropCheckoutPaymentBuilder()
                    .setSession(session)
                    .setCFNativeCheckoutUITheme(theme)
                    .build();

            // Get the payment gateway service
            com.cashfree.pg.api.CFPaymentGatewayService gatewayService = com.cashfree.pg.api.CFPaymentGatewayService.getInstance();
            
            // Start the checkout flow
            gatewayService.doPayment(this, checkoutPayment);
        } catch (Exception e) {
            // A builder or SDK failure is shown to the user with the exception text and also
            // recorded.
            Toast.makeText(this, "Error in payment: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Submit load request to server
     */
    public final void submitLoad(final String amount) {
        // Any reply to this request is delivered to onResult, because resultListener is
        // this activity.
        try {
            // Offline, no progress dialog is shown and no request is sent; the dialog's buttons
            // only close it.
            if (ConnectionChecker.isConnected(getApplicationContext())) {
                // The message is set before showProgress so it is shown on first display.
                progressDialog.setMessage("Please wait....");
                // The progress dialog is not cancellable. It stays up until onResult
                // dismisses it.
                showProgress();
                // The request carries the session id, the trimmed amount, the selected wallet mode
                // and the app type. An empty amount is passed on as an empty string, because
                // validateAmount accepts empty input.
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.KEY_SESSION_ID, session.getSessionId());
                params.put(AppConfig.KEY_AMOUNT, amount);
                params.put(AppConfig.KEY_WALLET_TYPE, mode);
                params.put(AppConfig.KEY_APP_TYPE, AppConfig.APP_TYPE);
                CashfreeOrderRequestManager.getInstance(getApplicationContext()).sendRequest(resultListener,
                        AppConfig.URL_CASHFREE_ORDER, params);
            } else {
                // Both callbacks are empty, so the user stays on this screen and can try again.
                new FancyDialogBuilder(context).setBackgroundColor(Color.parseColor(AppConfig.COLOR_ERROR)).setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.network_conn)).setNegativeBtnText(getResources().getString(R.string.cancel))
                        .setNegativeBtnBackground(Color.parseColor(AppConfig.COLOR_CANCEL))
                        .setPositiveBtnText(getResources().getString(R.string.ok)).setPositiveBtnBackground(Color.parseColor(AppConfig.COLOR_ERROR))
                        .setAnimation(DialogAnimation.POP).isCancellable(false).setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp),  IconVisibility.Visible)
                        .onPositiveClicked(new FancyDialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        })
                        .onNegativeClicked(new FancyDialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        }).build();
            }
        }catch (Exception e) {
            // If sending fails after showProgress, the dialog is not dismissed here.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Reload balance after payment completion
     */
    public final void reloadBalance() {
        // Logs in again with the stored credentials so the session data holds fresh values after a
        // payment. The reply also goes through onResult.
        try {
            // Checks the connection against the activity context, unlike submitLoad, which uses
            // the application context.
            if (ConnectionChecker.isConnected(context)) {
                Map<String, String> params = new HashMap<>();
                // The stored user id and password are sent again, along with the login key and the
                // current session id as login token.
                params.put(AppConfig.PARAM_USERNAME, session.getUserId());
                params.put(AppConfig.PARAM_PASSWORD, session.getPassword());
                params.put(AppConfig.KEY_LOGIN_CODE, session.getLoginKey());
                params.put(AppConfig.KEY_LOGIN_TOKEN, session.getSessionId());
                params.put(AppConfig.KEY_APP_TYPE, AppConfig.APP_TYPE);
                // No progress dialog is shown for this request; the guard in dismissProgress
                // covers the onResult call that its reply produces.
                LoginManager.getInstance(context).login(resultListener,
                        session.getUserId(), session.getPassword(), true, AppConfig.LOGIN_URL, params);
            } else {
                // Offline, the balance is not refreshed, and both buttons only close the dialog.
                new FancyDialogBuilder(context).setBackgroundColor(Color.parseColor(AppConfig.COLOR_ERROR)).setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.network_conn)).setNegativeBtnText(getResources().getString(R.string.cancel))
                        .setNegativeBtnBackground(Color.parseColor(AppConfig.COLOR_CANCEL))
                        .setPositiveBtnText(getResources().getString(R.string.ok)).setPositiveBtnBackground(Color.parseColor(AppConfig.COLOR_ERROR))
                        .setAnimation(DialogAnimation.POP).isCancellable(false).setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp),  IconVisibility.Visible)
                        .onPositiveClicked(new FancyDialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        })
                        .onNegativeClicked(new FancyDialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        }).build();
            }
        }catch (Exception e) {
            // Failures here are only recorded; the payment result alert already shown stays on
            // screen.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Gate used by onClick before submitLoad. Returns true for empty text or an amount within the
     * session limits, and false below the minimum, above the maximum or on a parse failure. With
     * minimum "100" and maximum "5000": "" gives true, "99" false, "100" true, "5000" true, "5001"
     * false, "abc" false.
     */
    public final boolean validateAmount() {
        try {
            if (amountView.getText().toString().trim().length() < 1) {
                // An empty amount pays the default amount
                validView.setVisibility(View.VISIBLE);
                validView.setText("Paying Default Amount ₹ " + session.getMinAmount());
            } else if (Double.parseDouble(amountView.getText().toString().trim()) < Double.parseDouble(session.getMinAmount())) {
                // Unlike the empty case, an amount below the minimum is rejected, even though the
                // notice reads the same.
                validView.setVisibility(View.VISIBLE);
                validView.setText("Paying Default Amount ₹ " + session.getMinAmount());
                return false;
            } else if (Double.parseDouble(amountView.getText().toString().trim()) > Double.parseDouble(session.getMaxAmount())) {
                validView.setVisibility(View.VISIBLE);
                validView.setText("Paying Max Amount ₹ " + session.getMaxAmount());
                return false;
            }
        }catch (Exception e) {
            // A NumberFormatException from the amount or either limit lands here and counts as
            // invalid.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Only the load button is registered with this listener, in onCreate.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_load:
                try {
                if (validateAmount()) {
                        try {
                            // The same trimmed text that validateAmount checked is sent, so an
                            // empty field submits an empty amount.
                            submitLoad(amountView.getText().toString().trim());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }catch (Exception e) {
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The keyboard is hidden first; focusAmountView at the end of this method switches it to
        // always visible if the amount field takes focus.
        super.onCreate(savedInstanceState);
        // Prevent the soft keyboard from being shown when activity is started
        getWindow().setSoftInputMode(
                LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Inflate the view from a predefined XML layout
        setContentView(R.layout.activity_cashfreepg);
        
        final View decorView = getWindow().getDecorView();
        // A separate AppSession on the activity is used only to set up the window; the one kept in
        // the session field is built on the application context.
        final AppSession mSession = new AppSession(this);
        mSession.setupWindow(getWindow(), decorView);

        // context and resultListener must be set before any request or dialog below uses them.
        context = CashFMoneyActivity.this;
        resultListener = this;
        session = new AppSession(getApplicationContext());
        
        // Not cancellable, so the user cannot dismiss it while the order request runs; onResult
        // closes it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);

        // Set up toolbar
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The title is blanked so the toolbar shows only the up arrow and the layout's own views.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Setup views
        amountView = (TextView) findViewById(R.id.load_amount);
        // The watcher reads session limits, so the session field must be set before the first text
        // change.
        amountView.addTextChangedListener(new AmountWatcher(amountView));

        nameView = (TextView) findViewById(R.id.name);
        // Fills the name view; the field is then pointed at load_user below, which gets the name
        // and user id in a single line.
        nameView.setText(session.getFirstName() + " " + session.getLastName());
        userIdView = (TextView) findViewById(R.id.userid);
        userIdView.setText(session.getUserId());
        validView = (TextView) findViewById(R.id.valid);

        nameView = (TextView) findViewById(R.id.load_user);
        nameView.setText("to " + session.getFirstName() + " " + session.getLastName() + "( " + session.getUserId() + " )");

        // Setup radio group
        radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
        // main is checked by default; the two wallet flags below can move the selection.
        radioGroup.check(R.id.main);
        mainRadio = (RadioButton) findViewById(R.id.main);
        dmrRadio = (RadioButton) findViewById(R.id.dmr);
        
        // Show only the enabled wallets
        if (session.getMainWalletEnabled().equals("true")) {
            // The flags are compared with the strings "true" and "false". A hidden radio button is
            // INVISIBLE, so it keeps its space in the layout.
            mainRadio.setVisibility(View.VISIBLE);
        } else {
            mainRadio.setVisibility(View.INVISIBLE);
            // With the main wallet disabled, the selection moves to dmr.
            radioGroup.check(R.id.dmr);
        }
        
        if (session.getDmrEnabled().equals("true")) {
            dmrRadio.setVisibility(View.VISIBLE);
        } else {
            dmrRadio.setVisibility(View.INVISIBLE);
            // With dmr disabled, the selection goes back to main. If both are disabled this runs
            // last, so main ends up checked.
            radioGroup.check(R.id.main);
        }
        
        // Only when both flags are exactly "false" is the whole wallet-choice block removed; mode
        // then stays "main".
        if (session.getMainWalletEnabled().equals("false") && session.getDmrEnabled().equals("false")) {
            findViewById(R.id.dmr_view).setVisibility(View.GONE);
        }
        
        // The checks above may have moved the selection; later taps reach the listener.
        mode = dmrRadio.isChecked() ? "dmr" : "main";
        // Maps the checked id to the mode string sent by submitLoad; any other id leaves mode
        // unchanged.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.main) {
                    mode = "main";
                } else if (checkedId == R.id.dmr) {
                    mode = "dmr";
                }
            }
        });

        focusAmountView(amountView);
        // Must come after all views are bound, because onClick reads amountView and validView.
        findViewById(R.id.btn_load).setOnClickListener(this);

        // Without this registration the SDK has no target for onPaymentVerify or onPaymentFailure,
        // so payment results started by startCashfreeCheckout would not reach this activity. A
        // CFException is only printed.
        try {
            // Register the Cashfree checkout callback
            com.cashfree.pg.api.CFPaymentGatewayService.getInstance().setCheckoutCallback(this);
        } catch (com.cashfree.pg.core.api.exception.CFException e) {
            e.printStackTrace();
        }
    }

    /**
     * SDK callback for a failed or abandoned checkout. It only shows a warning with the error
     * message and description; the activity stays open and the balance is not reloaded.
     */
    @Override
    public void onPaymentFailure(CFErrorResponse cfErrorResponse, String orderID) {
      if(AppConfig.DEBUG){
          Log.e("onPaymentFailure "+orderID, cfErrorResponse.getMessage());
      }
      new SweetAlert(context, SweetAlert.WARNING_TYPE).setTitleText(cfErrorResponse.getMessage())
              .setContentText(cfErrorResponse.getDescription()).show();
    }


    /**
     * SDK callback that the checkout finished and needs server-side confirmation. Online, it posts
     * the order id to the verify URL and returns early; offline, it falls through to a warning
     * alert and nothing is verified.
     */
    @Override
    public void onPaymentVerify(String orderId) {
        if(AppConfig.DEBUG){
            Log.e("onPaymentVerify", "verifyPayment triggered");
        }
        if (ConnectionChecker.isConnected(context)) {
            // The worker thread only builds the JSON and enqueues the call. The reply itself
            // arrives on OkHttp's callback thread.
            new Thread(new Runnable(){
                @Override
                public void run() {
                    JSONObject object = new JSONObject();
                    try {
                        // The body is a JSON object with a single orderId field taken from the SDK
                        // callback, not the orderId field of this activity.
                        object.put("orderId", orderId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if(AppConfig.DEBUG){
                        Log.e("map : ", object.toString());
                    }
                    // A network failure shows only a short Toast; no alert is shown and the
                    // balance is not reloaded.
                    ApiClient.getInstance().post(AppConfig.URL_CASHFREE_VERIFY, object.toString()).enqueue(new Callback(){
                        @Override
                        public void onFailure(Call call, IOException e) {
                            // OkHttp calls back on a worker thread; the Toast is shown on the UI thread.
                            runOnUiThread(() -> Toast.makeText(CashFMoneyActivity.this, "onFailure..", Toast.LENGTH_SHORT).show());
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            // The body can be read only once, so it is stored here and reused
                            // below, on the UI thread.
                            String body = response.body().string();
                            // Dialogs and reloadBalance touch views and the context, so they run
                            // on the UI thread.
                            runOnUiThread(() -> {
                            if (AppConfig.DEBUG){
                                Log.e("success........", "success"+body);
                            }
                            // Replies of "null", "" or "[]" are dropped with no message and no
                            // reload.
                            if (!body.equals("null")){
                                if (!body.equals("")&& !body.equals("[]")){
                                    try {
                                        JSONObject reply = new JSONObject(body);
                                        // Missing keys become empty strings, so a reply without
                                        // statuscode falls into the warning alert with a blank
                                        // title.
                                        String statusCode = reply.has("statuscode") ? reply.getString("statuscode") : "";
                                        String status = reply.has("status") ? reply.getString("status") : "";
                                        // SUCCESS and PENDING get the success-style alert. Anything
                                        // else gets the warning style.
                                        if (statusCode.equals("SUCCESS") || statusCode.equals("PENDING")){
                                            new SweetAlert(context, SweetAlert.SUCCESS_TYPE).setTitleText(statusCode).setContentText(status).show();
                                        } else {
                                            new SweetAlert(context, SweetAlert.WARNING_TYPE).setTitleText(statusCode).setContentText(status).show();
                                        }
                                        // Runs after any parsed reply, success or not, so the
                                        // session data is refreshed whatever the status. Its reply
                                        // then goes through onResult.
                                        reloadBalance();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            });
                        }
                    });
                }
            }).start();

            // Skips the offline alert below once the verify request has been handed off.
            return;

        }
        new SweetAlert(context, SweetAlert.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
    }

    /**
     * The isShowing check keeps a second call from showing the dialog again while it is already
     * visible.
     */
    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Guarded so onResult can call this even when no dialog is showing, for example on the
     * reply to reloadBalance.
     */
    private void dismissProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

}
