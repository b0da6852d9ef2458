/*
 * Lets the user enter an account number, pick an active operator of the electricity service from a
 * spinner, and request that account's bill details. onCreate wires the views and fills the spinner
 * through loadOperators. The spinner listener turns the chosen operator name into billType.
 * onClick validates the account number and then the operator before calling fetchBill, which sends
 * the request through BillRequestManager with this activity as the listener. The reply arrives in
 * onResult, which closes the progress dialog and shows either the first bill entry from
 * AppData.billDetails or a warning alert. The fields selectedOperator and billType carry the
 * spinner choice over to the click handler.
 */
package com.pelbero.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.pelbero.R;
import com.pelbero.adapter.SpinnerAdapter;
import com.pelbero.appsession.AppSession;
import com.pelbero.config.AppConfig;
import com.pelbero.config.NetworkUtils;
import com.pelbero.listener.ResponseListener;
import com.pelbero.model.OperatorItem;
import com.pelbero.model.OperatorRecord;
import com.pelbero.requestmanager.BillRequestManager;
import com.pelbero.utils.AppData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import sweet.SweetAlert;

public class ViewBillActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener {

    /**
     * Written to the Crashlytics log just before each exception this activity records.
     */
    private static final String TAG = "ViewBillActivity";
    private CoordinatorLayout coordinatorLayout;
    private Toolbar toolbar;
    private TextInputLayout accountNumberLayout;
    private EditText accountNumberInput;
    private Spinner operatorSpinner;
    private ProgressDialog progressDialog;
    private Context context;
    private ResponseListener responseListener;
    private AppSession appSession;
    /**
     * loadOperators puts this label at index 0, and validateOperator rejects the same literal
     * text, so the two must stay identical or the placeholder would pass validation.
     */
    private String defaultOperatorLabel = "--Select Operator--";
    /**
     * Raw list of OperatorItem that is rebuilt on every loadOperators call. The spinner position
     * passed to onItemSelected indexes into it, so it must hold the same items as the current
     * adapter.
     */
    private ArrayList operatorList;
    /**
     * selectedOperator and billType start null and are set only by the spinner listener.
     * serviceType both filters the operator records and is passed to resolveOperatorByService.
     */
    private String selectedOperator, billType, serviceType = "Electricity";
    private AppConfig config;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keyboard starts hidden and is switched to always visible only by focusView, when
        // account validation fails.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_viewbill);

        new AppSession(ViewBillActivity.this).setupWindow(getWindow(), this.getWindow().getDecorView());

        context = ViewBillActivity.this;
        // Passed to the request manager so the bill result comes back to onResult.
        responseListener = this;
        appSession = new AppSession(context);

        progressDialog = new ProgressDialog(context);
        // Not cancelable, so the user cannot dismiss it while a request is in flight. Only
        // hideProgress in onResult closes it.
        progressDialog.setCancelable(false);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(AppConfig.TITLE_VIEW_BILL);
        setSupportActionBar(toolbar);

        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                onBackPressed();
            }
        });

        coordinatorLayout = findViewById(R.id.coordinator);
        accountNumberLayout = findViewById(R.id.input_layout_accountnumber);
        accountNumberInput = findViewById(R.id.input_accountnumber);
        operatorSpinner = findViewById(R.id.operator);
        // Fills the spinner from AppData.operatorRecords before the selection listener below is
        // attached.
        loadOperators();

        operatorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                                      @Override
                                                      public void onItemSelected(AdapterView<?> aview, View view, int i, long l) {
                                                          try {
                                                              // Position i maps straight into operatorList, so
                                                              // position 0 yields the placeholder label, which
                                                              // validateOperator later refuses. If resolving
                                                              // throws, selectedOperator is already updated but
                                                              // billType keeps its previous value.
                                                              selectedOperator = ((OperatorItem) operatorList.get(i)).getName();
                                                              if (operatorList != null) {
                                                                  billType = AppConfig.resolveOperatorByService(context, selectedOperator, serviceType);
                                                              } else {
                                                                  billType = AppConfig.resolveOperator(context, selectedOperator);
                                                              }
                                                          } catch (Exception e) {
                                                              FirebaseCrashlytics.getInstance().log(TAG);
                                                              FirebaseCrashlytics.getInstance().recordException(e);
                                                              e.printStackTrace();
                                                          }
                                                      }

                                                      @Override
                                                      public void onNothingSelected(AdapterView<?> aview) {
                                                      }
                                                  }
        );

        // Only the view-bill button is given this activity as its click listener here.
        findViewById(R.id.view_bill).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {

                case R.id.view_bill:
                    // Checks run in order, account number first and then operator, and each
                    // failure returns before any request is sent.
                    if (!validateAccountNumber()) {
                        return;
                    } else if (!validateOperator()) {
                        return;
                    }
                    // fetchBill only starts an asynchronous request. The input is cleared and the
                    // spinner rebuilt right away, without waiting for the reply. Setting a new
                    // adapter puts the spinner back on the placeholder, so the next request needs
                    // a fresh operator choice.
                    fetchBill(accountNumberInput.getText().toString().trim(), billType);
                    accountNumberInput.setText("");
                    loadOperators();
                    break;

                case R.id.cancel:
                    // Resets the same input and spinner state as after a fetch, but sends no
                    // request.
                    accountNumberInput.setText("");
                    loadOperators();
                    break;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    private boolean validateAccountNumber() {
        try {
            // The text is trimmed first, so an input of only spaces such as "  " has length 0. It
            // then gets the error and regains focus.
            if (accountNumberInput.getText().toString().trim().length() < 1) {
                accountNumberLayout.setError(getString(R.string.err_msg_account_number));
                focusView(accountNumberInput);
                return false;
            } else {
                accountNumberLayout.setErrorEnabled(false);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            // Any exception during the check counts as invalid input.
            return false;
        }
        return true;
    }

    private void focusView(View view) {
        // The keyboard is raised only when the view actually accepted focus.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    private boolean validateOperator() {
        try {
            // If no selection was ever reported, selectedOperator is null and the same alert shows.
            if (selectedOperator == null || selectedOperator.equals("--Select Operator--")) {
                new SweetAlert(context, SweetAlert.WARNING_TYPE)
                        .setTitleText(context.getResources().getString(R.string.oops))
                        .setContentText(context.getResources().getString(R.string.select_op))
                        .show();
                return false;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            return false;
        }
        return true;
    }

    private void showProgress() {
        // The isShowing guard makes repeated calls harmless, so a second fetch does not show the
        // dialog twice.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void hideProgress() {
        // Guarded the same way, so onResult can call this even when no dialog is showing.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onResult(String type, String response) {
        try {
            // The progress dialog is closed before the reply type is checked, so it closes for
            // every type, including errors.
            hideProgress();

            // The reply type selects the branch: "BILL" shows details, "ERROR" shows the reply
            // text, and any other type shows a generic server message.
            if (type.equals("BILL")) {
                try {
                    // A new dialog is built for each reply and is dismissed only through its
                    // confirm button or by cancelling, since touches outside it are ignored.
                    final Dialog dialog = new Dialog(context);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.abc_android_v13_dialog);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
                    dialog.setCancelable(true);

                    // On "true" the details are read from AppData.billDetails, and only entry 0 is
                    // shown. A reply without a bill or its status shows "no data".
                    if (response.equals("true") && AppData.billDetails != null && !AppData.billDetails.isEmpty() && AppData.billDetails.get(0).getBillStatus() != null) {
                        // The full view needs all four fields non-null.
                        if (AppData.billDetails != null && AppData.billDetails.get(0).getBillAmount() != null && AppData.billDetails.get(0).getBillStatus() != null && AppData.billDetails.get(0).getAcceptPayment() != null && AppData.billDetails.get(0).getAcceptPartPayment() != null) {
                            dialog.show();
                            dialog.setCanceledOnTouchOutside(false);

                            ((TextView) dialog.findViewById(R.id.bill_amt)).setText("Bill Amount : ₹ " + AppData.billDetails.get(0).getBillAmount() + "\n");
                            ((TextView) dialog.findViewById(R.id.bill_status)).setText(AppData.billDetails.get(0).getBillStatus() + "\n");
                            ((TextView) dialog.findViewById(R.id.accept_payment)).setText("Accept Payment" + "\n" + AppData.billDetails.get(0).getAcceptPayment() + "\n");
                            ((TextView) dialog.findViewById(R.id.accept_part_payment)).setText("Accept Part Payment" + "\n" + AppData.billDetails.get(0).getAcceptPartPayment() + "\n");

                            ((Button) dialog.findViewById(R.id.confirm_button)).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                }
                            });

                        } else if (AppData.billDetails != null && AppData.billDetails.get(0).getBillStatus() != null) {
                            dialog.show();
                            dialog.setCanceledOnTouchOutside(false);

                            ((TextView) dialog.findViewById(R.id.bill_status)).setText(AppData.billDetails.get(0).getBillStatus());
                            ((Button) dialog.findViewById(R.id.confirm_button)).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                }
                            });
                        }
                    } else {
                        // Covers a response other than "true", as well as a missing or empty bill
                        // list or a first entry without a status.
                        new SweetAlert(context, SweetAlert.WARNING_TYPE)
                                .setTitleText(context.getResources().getString(R.string.failed))
                                .setContentText(context.getResources().getString(R.string.no_data))
                                .show();
                    }
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }
            } else if (type.equals("ERROR")) {
                // The reply text itself becomes the alert message.
                new SweetAlert(context, SweetAlert.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(response)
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

    /**
     * When offline, only an alert is shown: no progress dialog appears and no request is sent. The
     * reply comes back to onResult through responseListener, never as a return value.
     */
    public final void fetchBill(final String consumer, final String billType) {
        try {
            if (NetworkUtils.ConnectionChecker.isConnected(context)) {
                // The message is set before showing, so the dialog never appears without its text.
                progressDialog.setMessage(AppConfig.PROGRESS_MESSAGE);
                showProgress();

                Map<String, String> params = new HashMap<>();
                // The session id comes from AppSession. The three optional fields are always sent,
                // each filled with AppConfig.DEFAULT_VALUE.
                params.put(AppConfig.KEY_SESSION_ID, appSession.getSessionId());
                params.put(AppConfig.PARAM_ACCOUNT_NUMBER, consumer);
                params.put(AppConfig.PARAM_BILL_TYPE, billType);
                params.put(AppConfig.PARAM_OPTIONAL_FIELD2, AppConfig.DEFAULT_VALUE);
                params.put(AppConfig.PARAM_OPTIONAL_FIELD3, AppConfig.DEFAULT_VALUE);
                params.put(AppConfig.PARAM_OPTIONAL_FIELD1, AppConfig.DEFAULT_VALUE);

                BillRequestManager.getInstance(context).sendRequest(responseListener, AppConfig.URL_BILL_FETCH, params);
            } else {
                new SweetAlert(context, SweetAlert.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds operatorList with the placeholder at index 0. It then adds each record whose
     * recharge type equals serviceType and whose active flag is the string "true", in record
     * order.
     */
    public final void loadOperators() {
        try {
            if (AppData.operatorRecords != null && AppData.operatorRecords.size() > 0) {
                operatorList = new ArrayList();
                operatorList.add(0, new OperatorItem(defaultOperatorLabel, ""));

                // n is the next free slot and grows only when an item is added. For example,
                // records [Electricity active, Gas active, Electricity "false", Electricity
                // active] give [placeholder, record 0, record 3], with n going from 1 to 3.
                int n = 1;
                for (int i = 0; i < AppData.operatorRecords.size(); i++) {
                    // A null recharge type or active flag throws here. That is caught below, and
                    // the spinner then keeps its previous adapter while operatorList stays partly
                    // built.
                    if (((OperatorRecord) AppData.operatorRecords.get(i)).getRechargeType().equals(serviceType)) {
                        if (((OperatorRecord) AppData.operatorRecords.get(i)).getActiveFlag().equals("true")) {
                            operatorList.add(n, new OperatorItem(((OperatorRecord) AppData.operatorRecords.get(i)).getName(), ((OperatorRecord) AppData.operatorRecords.get(i)).getCode()));
                            n++;
                        }
                    }
                }

                SpinnerAdapter adp1 = new SpinnerAdapter(ViewBillActivity.this, R.id.txt, operatorList);
                operatorSpinner.setAdapter(adp1);
            } else {
                // With no records, the list holds only the placeholder, and the spinner adapter is
                // not replaced.
                operatorList = new ArrayList();
                operatorList.add(0, new OperatorItem(defaultOperatorLabel, ""));
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
}
