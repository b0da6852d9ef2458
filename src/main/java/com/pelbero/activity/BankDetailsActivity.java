/*
 * Shows the user's bank records in a list that can be filtered by typed text and reloaded by
 * pull-to-refresh. onCreate wires the views and starts loadBankDetails, which, when a connection
 * exists, shows a blocking progress dialog and sends the user id and bank type through
 * RequestManager. onResult then clears the dialog and refresh spinner and, on status "BANK",
 * builds the list from AppData.bankList via setupBankList, or otherwise shows a warning alert. The
 * search button and close control toggle the search bar. Most handlers catch exceptions and report
 * them to Crashlytics rather than letting them propagate.
 */
package com.pelbero.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.pelbero.R;
import com.pelbero.adapter.BankListAdapter;
import com.pelbero.appsession.AppSession;
import com.pelbero.config.AppConfig;
import com.pelbero.config.NetworkUtils;
import com.pelbero.listener.RecyclerTouchListener;
import com.pelbero.listener.ResponseListener;
import com.pelbero.requestmanager.RequestManager;
import com.pelbero.utils.AppData;
import sweet.SweetAlert;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Screen that fetches the user's bank details, shows them in a searchable list and supports
 * pull-to-refresh. Request results come back through onResult.
 */
public class BankDetailsActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener {

    public static final String TAG = BankDetailsActivity.class.getSimpleName();
    public Toolbar toolbar;
    public CoordinatorLayout coordinatorLayout;
    public SwipeRefreshLayout swipeRefresh;
    public EditText searchField;
    public LinearLayout searchBar;
    public Context context;
    public ResponseListener responseListener;
    public ProgressDialog progressDialog;
    public AppSession appSession;

    public BankListAdapter bankAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the soft keyboard closed when the screen opens, even though the layout contains an
        // editable search field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_bank);

        appSession = new AppSession(this);
        appSession.setupWindow(getWindow(), getWindow().getDecorView());

        context = this;
        // The request callback is this activity, so onResult receives every result from
        // loadBankDetails.
        responseListener = this;
        // Replaces the session created above with one on the application context; loadBankDetails
        // reads the user id from this second instance.
        appSession = new AppSession(getApplicationContext());

        coordinatorLayout = findViewById(R.id.coordinator);
        swipeRefresh = findViewById(R.id.swirefersh);
        swipeRefresh.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(AppConfig.bankDetailsTitle);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        findViewById(R.id.search_btn).setOnClickListener(this);
        findViewById(R.id.search_x).setOnClickListener(this);
        searchBar = findViewById(R.id.search_bar);
        searchField = findViewById(R.id.search_field);

        progressDialog = new ProgressDialog(this);
        // Not cancelable: the dialog stays up until onResult calls hideProgress.
        progressDialog.setCancelable(false);

        // The first fetch starts as soon as the screen is created, before the refresh listener is
        // attached below.
        loadBankDetails();

        try {
            // A pull re-runs the same load; the spinner is stopped either in onResult or, when
            // offline, in the else branch of loadBankDetails.
            swipeRefresh.setOnRefreshListener(
                    new SwipeRefreshLayout.OnRefreshListener() {
                        @Override
                        public void onRefresh() {
                            loadBankDetails();
                        }
                    }
            );
        } catch (Exception e) {
            FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
            crashlytics.log(TAG);
            crashlytics.recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        try {
            // Only the two search controls registered in onCreate reach this switch; the toolbar
            // back arrow has its own listener.
            switch (v.getId()) {
                case R.id.search_btn:
                    searchBar.setVisibility(View.VISIBLE);
                    break;
                case R.id.search_x:
                    searchBar.setVisibility(View.GONE);
                    // The inner catch ignores a keyboard failure so that the field is still
                    // cleared and the input mode still reset.
                    try {
                        InputMethodManager inputManager =
                                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                    } catch (Exception e) {
                    }
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                    // Once setupBankList has added its TextWatcher, clearing the text fires it, so
                    // the adapter is filtered again with an empty string.
                    searchField.setText("");
                    break;
            }
        } catch (Exception e) {
            FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
            crashlytics.log(TAG);
            crashlytics.recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Closes the screen directly with finish().
        finish();
    }

    public final void showProgress() {
        // Guards against showing the dialog twice when a refresh starts while a load is still in
        // progress.
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    public final void hideProgress() {
        // Safe to call when nothing is showing, which happens when onResult runs after a refresh
        // that did not open the dialog.
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }


    /**
     * Sends the user id and the bank type to the bank details endpoint. The result arrives later
     * in onResult.
     */
    public final void loadBankDetails() {

        try {
            // When offline, no request is sent and onResult will not run for this attempt, so the
            // refresh spinner has to be stopped here.
            if (NetworkUtils.ConnectionChecker.isConnected(getApplicationContext())) {

                progressDialog.setMessage(AppConfig.LOADING_MESSAGE);
                showProgress();
                Map<String, String> params = new HashMap<>();
                // The user id comes from the application-context session assigned in onCreate.
                params.put(AppConfig.KEY_USER_ID, appSession.getUserId());
                params.put(AppConfig.KEY_TYPE, AppConfig.typeBank);
                //Calling the RequestManager class
                RequestManager.getInstance(getApplicationContext()).send(responseListener, AppConfig.bankDetailsUrl, params);
            } else {
                swipeRefresh.setRefreshing(false);
                new SweetAlert(context, SweetAlert.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
            crashlytics.log(TAG);
            crashlytics.recordException(e);
            e.printStackTrace();
        }
    }

    public void setupBankList() {

        try {
            // Sets the shared AppConfig flag on every successful load, not only the first one.
            AppConfig.bankListLoaded = true;

            RecyclerView recyclerView = findViewById(R.id.activity_listview);
            // The listeners are attached once; a refresh only swaps the adapter they use.
            boolean firstList = bankAdapter == null;
            // Each call builds a fresh adapter from whatever AppData.bankList holds when the
            // result arrives.
            bankAdapter = new BankListAdapter(this, AppData.bankList);
            recyclerView.setHasFixedSize(true);
            // The layout manager and animator are also replaced on each call, together with the
            // adapter.
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(bankAdapter);
            if (!firstList) return;
            // Both click callbacks are empty, so tapping or long-pressing a row currently has no
            // effect.
            recyclerView.addOnItemTouchListener(new RecyclerTouchListener(context, recyclerView, new RecyclerTouchListener.ClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                }

                @Override
                public void onItemLongClick(View view, int position) {

                }
            }));

            // This is the same view that onCreate already stored in this field.
            searchField = findViewById(R.id.search_field);
            searchField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Reads bankAdapter at each keystroke rather than capturing it, so after a
                    // refresh the filter acts on the newest adapter. Text is lowercased with the
                    // default locale; for example, "Savings" is passed to the adapter as
                    // "savings".
                    String text = searchField.getText().toString().toLowerCase(Locale.getDefault());
                    bankAdapter.filter(text);
                }
            });
        } catch (Exception e) {
            FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
            crashlytics.log(TAG);
            crashlytics.recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onResult(String STATUS, String RESPONSE) {

        try {
            // Loading state is cleared before the status is checked, so every outcome, including
            // an unknown status, ends the dialog and spinner.
            hideProgress();
            swipeRefresh.setRefreshing(false);

            // A null STATUS throws here; the catch below records it, and by then the dialog and
            // spinner are already cleared.
            if (STATUS.equals("BANK")) {
                setupBankList();
            } else if (STATUS.equals("ELSE")) {
                // The "ELSE" and "ERROR" branches both show the server's RESPONSE text as the
                // alert body.
                new SweetAlert(this, SweetAlert.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(RESPONSE)
                        .show();
            } else if (STATUS.equals("ERROR")) {
                new SweetAlert(this, SweetAlert.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(RESPONSE)
                        .show();
            } else {
                // Any other status shows the generic server message instead of RESPONSE.
                new SweetAlert(context, SweetAlert.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.server))
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
            crashlytics.log(TAG);
            crashlytics.recordException(e);
            e.printStackTrace();
        }
    }
}
