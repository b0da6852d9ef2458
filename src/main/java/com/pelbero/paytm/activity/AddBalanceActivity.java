/*
 * Runs a screen that tops up a wallet balance through either a payment SDK flow or a UPI app
 * chosen from a chooser. Tapping the add button validates the amount and posts it from a
 * background task to a server checksum endpoint. The upiMode extra picks both the endpoint and the
 * launcher for the reply. The orderId field links each launch to the later status check. Every
 * payment outcome, whether an SDK callback or an activity result, ends in requestStatusCheck, and
 * the server's verdict returns through onResult, which dismisses the shared progress dialog and
 * shows the outcome.
 */
package com.pelbero.paytm.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.paytm.pgsdk.PaytmOrder;
import com.paytm.pgsdk.PaytmPGService;
import com.paytm.pgsdk.PaytmPaymentTransactionCallback;
import com.pelbero.R;
import com.pelbero.appsession.AppSession;
import com.pelbero.config.AppConfig;
import com.pelbero.config.NetworkUtils.ConnectionChecker;
import com.pelbero.listener.ResponseListener;
import com.pelbero.requestmanager.LoginManager;
import com.pelbero.requestmanager.StatusRequestManager;
import sweet.SweetAlert;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.UnsupportedCharsetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Screen for adding balance through either the payment SDK or a UPI app. Server replies come back
 * through this class's ResponseListener callback, onResult.
 */
public class AddBalanceActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener {
    /**
     * Log and Crashlytics tag, taken from the simple class name.
     */
    public static final String TAG = AddBalanceActivity.class.getSimpleName();
    public EditText amountInput;

    public TextView errorText;
    public RadioButton mainRadio,dmrRadio;
    /**
     * Holds either "main" or "dmr" and is sent as the type parameter of the checksum request.
     * onCreate resets it to match the selected radio button.
     */
    public String paymentType="main";
    public Context appContext;
    public RadioGroup paymentTypeGroup;
    public AppConfig appConfig;
    public AppSession appSession;
    public Toolbar toolbar;
    public ProgressDialog progressDialog;
    /**
     * mode comes from the launching intent and decides whether the UPI amount view is shown. An
     * upiMode of "1" switches the checksum endpoint and the launcher to the UPI intent path; any
     * other value uses the SDK path.
     */
    public String mode,upiMode="0";
    /**
     * Set to this activity, so replies from LoginManager and StatusRequestManager arrive in
     * onResult.
     */
    public ResponseListener resultListener;
    /**
     * Order being paid. launchPaytmSdk and launchUpiIntent write it, and the SDK callbacks and
     * onActivityResult read it when they ask for a status check.
     */
    public String orderId="0";

    static {
        // Runs once when the class loads, before any instance is created, so vector drawables
        // referenced from resources can be inflated.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard hidden on entry. focusAmountInput later switches it to visible after
        // validation fails.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_paytmaddbal);


        new AppSession(this).setupWindow(getWindow(), getWindow().getDecorView());

        appContext = this;
        resultListener = this;
        appSession = new AppSession(getApplicationContext());
        appConfig = new AppConfig(getApplicationContext());

        progressDialog = new ProgressDialog(appContext);
        // Not cancelable, so it stays up until dismissProgress is called from onPostExecute or
        // onResult.
        progressDialog.setCancelable(false);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(AppConfig.TITLE_ADD_BALANCE);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        try {
            // Both extras are read as Strings. A failure here is recorded, and setup continues
            // with the field defaults.
            Bundle extras = getIntent().getExtras();

            if (extras != null) {
                mode = (String) extras.get(AppConfig.EXTRA_MODE);
                upiMode = (String) extras.get(AppConfig.EXTRA_UPI_MODE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        amountInput = (EditText) findViewById(R.id.input_amount);
        errorText = (TextView) findViewById(R.id.errorinputAmount);

        if (mode.equals(AppConfig.UPI_MODE)) {
            findViewById(R.id.upiamount).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.upiamount).setVisibility(View.GONE);
        }

        paymentTypeGroup = (RadioGroup) findViewById(R.id.radiogroupdmr);
        paymentTypeGroup.check(R.id.main);

        mainRadio=(RadioButton) findViewById(R.id.main);
        mainRadio.setText(AppConfig.LABEL_MAIN);
        dmrRadio=(RadioButton) findViewById(R.id.dmr);
        dmrRadio.setText(AppConfig.LABEL_DMR);


        // If the main wallet is disabled, DMR is selected, and the DMR check below runs
        // afterwards. For example, with main off and DMR on, dmr stays checked and paymentType
        // becomes "dmr". With both off, main ends up checked, because that call runs last.
        if (appSession.getMainWalletEnabled().equals("true")) {
            mainRadio.setVisibility(View.VISIBLE);
        } else {
            mainRadio.setVisibility(View.INVISIBLE);
            paymentTypeGroup.check(R.id.dmr);
        }

        if (appSession.getDmrEnabled().equals("true")) {
            dmrRadio.setVisibility(View.VISIBLE);
        } else {
            dmrRadio.setVisibility(View.INVISIBLE);
            paymentTypeGroup.check(R.id.main);
        }

        // The checks above may have moved the selection; later taps reach the listener.
        paymentType = dmrRadio.isChecked() ? "dmr" : "main";
        paymentTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup arg0, int id) {
                if (id == R.id.main) {
                    paymentType = "main";

                } else if (id == R.id.dmr) {
                    paymentType = "dmr";
                }
            }
        });


        // Each preset button fills the amount field through onClick. It does not submit.
        findViewById(R.id.five_hundred).setOnClickListener(this);
        findViewById(R.id.one_thousand).setOnClickListener(this);
        findViewById(R.id.two_thousand).setOnClickListener(this);
        findViewById(R.id.five_thousand).setOnClickListener(this);
        findViewById(R.id.ten_thousand).setOnClickListener(this);
        findViewById(R.id.twenty_thousand).setOnClickListener(this);

        // The add button starts the checksum request. See the btn_add case in onClick.
        findViewById(R.id.btn_add).setOnClickListener(this);
    }

    /**
     * Shows the keyboard only if the view actually took focus.
     */
    private void focusAmountInput(View view) {
        boolean state = view.requestFocus();
        if (state) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * The isShowing guards let callers show or dismiss the dialog more than once without harm.
     */
    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void dismissProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Sends a login request built from the stored user id, password, user type and source value.
     * The login reply returns to onResult through resultListener. Without a connection, a warning
     * alert is shown and nothing is sent.
     */
    private void initiatePayment() {
        try {
            if (ConnectionChecker.isConnected(appContext)) {
                Map<String, String> cred = new HashMap<String, String>();
                cred.put(AppConfig.PARAM_USERNAME, appSession.getUserId());
                cred.put(AppConfig.PARAM_PASSWORD, appSession.getPassword());
                cred.put(AppConfig.KEY_USER_ID, appSession.getUserId());
                cred.put(AppConfig.KEY_USER_TYPE, appSession.getUserType());
                cred.put(AppConfig.SOURCE_KEY, AppConfig.SOURCE_VALUE);
                LoginManager.getInstance(appContext).login(
                        resultListener, appSession.getUserId(), appSession.getPassword(), true, AppConfig.LOGIN_URL, cred);
            } else {
                new SweetAlert(appContext, SweetAlert.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Checks only that the trimmed text is not empty, so "  " fails and "0" passes. On failure it
     * shows the error text and focuses the field. On success it hides any earlier error.
     */
    private boolean validateAmount() {
        try {

            if (amountInput.getText().toString().trim().length() < 1) {
                errorText.setText(getString(R.string.err_msg_rbl_amt));
                errorText.setVisibility(View.VISIBLE);
                focusAmountInput(amountInput);
                return false;
            } else {
                errorText.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    /**
     * Runs the checksum request off the UI thread. The caller has already shown the progress
     * dialog, and onPostExecute dismisses it on every path that reaches it. Only the session id,
     * type and mode go in the query string; the amount is sent as the form field TXN_AMOUNT.
     */
    public void requestChecksum(final AppSession session, final String type, final String mode, final String amount) {
        try {

            class StoreDetailsAsync extends AsyncTask<String, Void, String> {

                String queryUrl;
                String response;

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();

                }

                @Override
                protected String doInBackground(String... arg0) {

                    // upiMode "1" calls the UPI intent checksum endpoint. Any other value calls
                    // the standard checksum endpoint. Both use the same query parameters.
                    if (upiMode.equals("1")) {
                        queryUrl = AppConfig.BASE_URL + "/paytmchecksumupiintent?"
                                + AppConfig.KEY_SESSION_ID + "=" + session.getSessionId()
                                + "&format=json&type=" + type + "&mode=" + mode;
                    } else {
                        queryUrl = AppConfig.BASE_URL + "/paytmchecksum?"
                                + AppConfig.KEY_SESSION_ID + "=" + session.getSessionId()
                                + "&format=json&type=" + type + "&mode=" + mode;
                    }

                    List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
                    nameValuePairs.add(new BasicNameValuePair("TXN_AMOUNT", amount));

                    // Blocking network call, which is why it runs in doInBackground.
                    response = postForm(queryUrl, nameValuePairs);

                    if (AppConfig.DEBUG) {
                        Log.e("U", queryUrl);
                    }
                    if (AppConfig.DEBUG) {
                        Log.e("R", String.valueOf(response));
                    }

                    return response;
                }

                /**
                 * Runs on the UI thread, so it can dismiss the dialog and start the next screen
                 * directly.
                 */
                @Override
                protected void onPostExecute(String response) {
                    super.onPostExecute(response);
                    dismissProgress();
                    // postForm returns null when the request fails
                    if (response == null) {
                        return;
                    }
                    String result = response.trim();

                    if (result != null) {
                        // The same upiMode test that chose the endpoint also chooses how the reply
                        // is parsed, so the two choices always match.
                        if(upiMode.equals("1")){
                            launchUpiIntent(result);
                        }else {
                            launchPaytmSdk(result);
                        }
                    }
                }
            }
            new StoreDetailsAsync().execute();
        } catch (Exception e) {
            // Reached only if building or starting the task throws. The dialog is dismissed here
            // because onPostExecute will never run.
            dismissProgress();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    /**
     * Handles replies from both LoginManager and StatusRequestManager, and dismisses the progress
     * dialog first on every path. A null status throws inside the try, and the exception is only
     * recorded.
     */
    @Override
    public void onResult(String status, String message) {
        try {
            dismissProgress();
            // "ORDERID" sends the login request again through initiatePayment, shows a thank-you
            // alert with the server message and clears the amount.
            if (status.equals("ORDERID")) {
                initiatePayment();
                new SweetAlert(appContext, SweetAlert.SUCCESS_TYPE).setTitleText(getString(R.string.thank_you)).setContentText(message).show();
                amountInput.setText("");
            } else if (status.equals("SUCCESS")) {
                // On "SUCCESS", the shared callback in AppConfig is called if one is set. No alert
                // is shown.
                if(AppConfig.PAYMENT_CALLBACK!=null){
                    AppConfig.PAYMENT_CALLBACK.onAction(appSession,null,"","");
                }
            } else if (status.equals("PENDING")) {
                // "PENDING" shows a success-type alert and clears the amount. Any status other
                // than ORDERID, SUCCESS or PENDING, including "FAILED", shows an error alert with
                // the status as its title.
                new SweetAlert(appContext, SweetAlert.SUCCESS_TYPE).setTitleText(status).setContentText(message).show();
                amountInput.setText("");
            } else if (status.equals("FAILED")) {
                new SweetAlert(appContext, SweetAlert.ERROR_TYPE).setTitleText(status).setContentText(message).show();
            } else {
                new SweetAlert(appContext, SweetAlert.ERROR_TYPE).setTitleText(status).setContentText(message).show();
            }
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
            ex.printStackTrace();
        }
    }

    /**
     * Asks the server for the final state of an order. It passes along whatever raw outcome text
     * the payment step produced. The reply comes back to onResult, which dismisses the dialog
     * shown here.
     */
    public final void requestStatusCheck(String order,String data) {

        try {
            if (ConnectionChecker.isConnected(appContext)) {

               // A null outcome is sent as the literal text "null".
               if(data==null){
                   data="null";
               }

                progressDialog.setMessage(getString(R.string.msg_verifying_status));
                showProgress();
                Map<String, String> details = new HashMap<String, String>();
                // The order id is placed between the URL prefix and suffix, and the outcome text
                // is URL-encoded as UTF-8 and appended last. The details map stays empty.
                String url = AppConfig.STATUS_URL_PREFIX + order + AppConfig.STATUS_URL_SUFFIX + URLEncoder.encode(data, "UTF-8");

                StatusRequestManager.getInstance(appContext).requestStatus(resultListener, url, details);

            } else {
                new SweetAlert(appContext, SweetAlert.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Posts the pairs as a URL-encoded form and returns the whole response body as a string. If
     * the request throws a protocol or IO exception, it returns null, which onPostExecute treats
     * as "do nothing".
     */
    public static String postForm(String url, List<BasicNameValuePair> listNameValuePair) {
        try {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(url);
            httpPost.setEntity(new UrlEncodedFormEntity(listNameValuePair));

            HttpParams httpParams = httpClient.getParams();
            // Allows 10000 ms to connect and 15000 ms between reads. A timeout surfaces as an
            // IOException, so the method returns null.
            HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
            HttpConnectionParams.setSoTimeout(httpParams, 15000);

            HttpResponse httpResponse = httpClient.execute(httpPost);
            HttpEntity httpEntity = httpResponse.getEntity();

            String response = EntityUtils.toString(httpEntity);
            return response;
        } catch (UnsupportedCharsetException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Parses the checksum reply and starts an SDK transaction in the production environment. If
     * any required key is missing, getString throws JSONException, which is recorded, and no
     * payment starts.
     */
    public void launchPaytmSdk(String key) {

        try {
            JSONObject jsonObject = new JSONObject(key);
            Toast.makeText(appContext, R.string.msg_redirecting_to_paytm, Toast.LENGTH_LONG).show();
            PaytmPGService service = PaytmPGService.getProductionService();

            Map<String, String> p = new HashMap<String, String>();

            p.put("MID", jsonObject.getString("MID"));
            p.put("ORDER_ID", jsonObject.getString("ORDER_ID"));
            p.put("CUST_ID", jsonObject.getString("CUST_ID"));
            p.put("MOBILE_NO", jsonObject.getString("MOBILE_NO"));
            p.put("EMAIL", jsonObject.getString("EMAIL"));
            p.put("CHANNEL_ID", jsonObject.getString("CHANNEL_ID"));
            p.put("TXN_AMOUNT", jsonObject.getString("TXN_AMOUNT"));
            p.put("WEBSITE", jsonObject.getString("WEBSITE"));
            p.put("INDUSTRY_TYPE_ID", jsonObject.getString("INDUSTRY_TYPE_ID"));
            p.put("CALLBACK_URL", jsonObject.getString("CALLBACK_URL"));
            p.put("CHECKSUMHASH", jsonObject.getString("CHECKSUMHASH"));

            // Stored before the transaction starts, so the callbacks that get no response bundle
            // can still name the order in their status check.
            orderId = jsonObject.getString("ORDER_ID");

            if (AppConfig.DEBUG) {
                Log.e("paramMap", p.toString());
            }

            PaytmOrder paymentOrder = new PaytmOrder(jsonObject.getString("ORDER_ID"), jsonObject.getString("MID"), orderId, jsonObject.getString("TXN_AMOUNT"), jsonObject.getString("CALLBACK_URL"));

            service.initialize(paymentOrder, null);
            // Every outcome reported by the SDK, including errors and cancellation, leads to
            // requestStatusCheck, so the server decides the final state shown to the user.
            service.startPaymentTransaction(this, true, true, new PaytmPaymentTransactionCallback() {
                @Override
                public void clientAuthenticationFailed(String message) {
                    // Authentication failures, UI errors and a missing network each use the stored
                    // orderId and pass the SDK message, or a fixed label, as the outcome text.
                    requestStatusCheck(orderId,message);
                }

                @Override
                public void someUIErrorOccurred(String message) {
                    requestStatusCheck(orderId,message);
                }

                @Override
                public void networkNotAvailable() {
                    requestStatusCheck(orderId,"networkNotAvailable");
                }

                @Override
                public void onErrorLoadingWebPage(int code, String message, String url) {
                    // The parts are joined without separators. For example, code=1, message="x"
                    // and url="y" give "error_code 1msg xF_URL y".
                    requestStatusCheck(orderId,"error_code "+code+"msg "+message+"F_URL "+url);
                }

                @Override
                public void onTransactionCancel(String message, Bundle response) {
                    // This callback and onTransactionResponse read ORDERID from the SDK bundle
                    // into a local variable that hides the field, and they send the whole bundle's
                    // text as the outcome.
                    String orderId =response.getString("ORDERID");
                    requestStatusCheck(orderId,response.toString());
                }

                @Override
                public void onTransactionResponse(Bundle response) {
                    String orderId =response.getString("ORDERID");
                    requestStatusCheck(orderId,response.toString());
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }


    }

    /**
     * Reads the UPI checksum reply and opens a chooser for the returned deep link. The chooser's
     * result is handled in onActivityResult under request code 4400.
     */
    public void launchUpiIntent(String key) {

        try {
            JSONObject jsonObject = new JSONObject(key);

            // Defaults used when a key is absent. For example, a reply without "statuscode" leaves
            // statusCode "", so the check below shows a warning titled "" with the text "0".
            String status = "0", statusCode = "", txnToken = "";

            if (jsonObject.has("statuscode")) {
                statusCode = jsonObject.getString("statuscode");
            }
            if (jsonObject.has("status")) {
                status = jsonObject.getString("status");
            }

            if (jsonObject.has("paytmintent_response")) {
                txnToken = jsonObject.getString("paytmintent_response");
            }

            // Any status code other than "SUCCESS" shows the server's code and status and stops
            // before any app is opened.
            if (!statusCode.equals("SUCCESS")) {
                new SweetAlert(appContext, SweetAlert.WARNING_TYPE).setTitleText(statusCode).setContentText(status).show();
                return;
            }

            if (jsonObject.has("paytmintent_response")) {
                // The intent response is nested three levels deep. Each level, from the response
                // to "body" to "deepLinkInfo", is read as a string and parsed again. If any level
                // is missing, a JSONException is recorded.
                JSONObject PaytmintentResponseJonObject = new JSONObject(jsonObject.getString("paytmintent_response"));

                JSONObject BodyResponseJonObject = new JSONObject(PaytmintentResponseJonObject.getString("body"));

                JSONObject deepLinkInfoResponseJonObject = new JSONObject(BodyResponseJonObject.getString("deepLinkInfo"));

                String deepLink = "upi://pay";
                if (deepLinkInfoResponseJonObject.has("deepLink")) {
                    deepLink = deepLinkInfoResponseJonObject.getString("deepLink");
                }

                // Reset before reading, so a reply without "orderId" leaves "0" rather than the id
                // of an earlier order.
                orderId = "0";
                if (deepLinkInfoResponseJonObject.has("orderId")) {
                    orderId = deepLinkInfoResponseJonObject.getString("orderId");
                }

                if (deepLink.length() > 0) {
                    final Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri data = Uri.parse(deepLink);
                    intent.setData(data);
                    // The chooser lets the user pick any app that handles the link. Request code
                    // 4400 marks this launch for onActivityResult.
                    startActivityForResult(Intent.createChooser(intent, "Pay with..."), 4400, null);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    /**
     * Any returned result, with any request code, starts a status check for the stored orderId.
     * The result's data string is sent, or "null" when the intent has no data.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);

            if (AppConfig.DEBUG) {
                Log.e("Payment", requestCode + " resultCode = " + resultCode + " data = " + data);
            }

            if (requestCode == 4400) {
                if (data != null) {
                    requestStatusCheck(orderId,data.getDataString());
                } else {
                    requestStatusCheck(orderId,"null");
                }
            } else {
                if (data != null) {
                    requestStatusCheck(orderId,data.getDataString());
                } else {
                    requestStatusCheck(orderId,"null");
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Closes the screen directly. The toolbar's navigation icon also comes here.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Preset buttons replace the amount and put the cursor at the end of the text. Only btn_add
     * sends anything.
     */
    @Override
    public void onClick(View v) {

        try {
            switch (v.getId()) {
                case R.id.five_hundred:
                    amountInput.setText("500");
                    amountInput.setSelection(amountInput.length());
                    break;

                case R.id.one_thousand:
                    amountInput.setText("1000");
                    amountInput.setSelection(amountInput.length());
                    break;

                case R.id.two_thousand:
                    amountInput.setText("2000");
                    amountInput.setSelection(amountInput.length());
                    break;

                case R.id.five_thousand:
                    amountInput.setText("5000");
                    amountInput.setSelection(amountInput.length());
                    break;

                case R.id.ten_thousand:
                    amountInput.setText("10000");
                    amountInput.setSelection(amountInput.length());
                    break;

                case R.id.twenty_thousand:
                    amountInput.setText("20000");
                    amountInput.setSelection(amountInput.length());
                    break;
                case R.id.btn_add:
                    // The request starts only after the amount passes validation and a connection
                    // is found. Without a connection, a warning alert is shown instead.
                    if (validateAmount()) {
                        if (ConnectionChecker.isConnected(appContext)) {
                            // The dialog text depends on upiMode, matching the path
                            // requestChecksum will take.
                            if (upiMode.equals("1")) {
                                progressDialog.setMessage(getString(R.string.please_wait));
                            } else {
                                progressDialog.setMessage(getString(R.string.msg_redirecting_to_paytm));
                            }
                            showProgress();
                            // Passes the trimmed amount, the current paymentType and the mode from
                            // the intent. The progress dialog shown just above stays up until
                            // onPostExecute dismisses it.
                            requestChecksum(appSession, paymentType, mode, amountInput.getText().toString().trim());
                        } else {
                            new SweetAlert(appContext, SweetAlert.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
                        }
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
