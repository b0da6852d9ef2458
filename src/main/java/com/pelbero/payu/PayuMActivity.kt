/*
 * Collects a payment amount and payer details from the launching intent, asks the backend for an
 * order id, and opens the PayU Checkout Pro UI with that id as the transaction id. The pay button
 * calls sendVerificationRequest, and its reply arrives in onResult with state ORDERID. A SUCCESS
 * status code there leads through launchCheckout, buildPaymentParams and openCheckout. The
 * checkout listener signs hash requests with the merchant key and salt loaded in onCreate, and on
 * success or failure calls fetchPaymentStatus, whose reply also lands in onResult. onCreate must
 * run first, because it assigns the lateinit session, dialog, context and callback that every
 * other method uses.
 */
package com.pelbero.payu

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import android.view.WindowManager
import android.webkit.WebView
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.payu.base.models.ErrorResponse
import com.payu.base.models.PayUPaymentParams
import com.payu.base.models.PaymentMode
import com.payu.base.models.PaymentType
import com.payu.checkoutpro.PayUCheckoutPro
import com.payu.checkoutpro.models.PayUCheckoutProConfig
import com.payu.ui.model.listeners.PayUCheckoutProListener
import com.payu.ui.model.listeners.PayUHashGenerationListener
import com.pelbero.R
import com.pelbero.appsession.AppSession
import com.pelbero.config.AppConfig
import com.pelbero.config.NetworkUtils
import com.pelbero.listener.ActionListener
import com.pelbero.listener.ResponseListener
import com.pelbero.requestmanager.LoginManager
import com.pelbero.usingupi.UpiRequestSender
import org.json.JSONObject
import sweet.SweetAlert

/**
 * Payment activity that launches the PayU Checkout Pro SDK UI.
 */
class PayuMActivity : AppCompatActivity(), ResponseListener {

    /**
     * Tag written to the Crashlytics log before each recorded exception.
     */
    private val logTag = PayuMActivity::class.java.simpleName

    lateinit var context: Context
    lateinit var toolbar: Toolbar
    lateinit var coordinatorLayout: CoordinatorLayout

    var amountView: TextView? = null
    var nameView: TextView? = null
    var userNameView: TextView? = null
    var payNowButton: Button? = null

    lateinit var appSession: AppSession
    lateinit var progressDialog: ProgressDialog
    /**
     * Set to this activity in onCreate, so both network requests report back to onResult.
     */
    lateinit var callback: ResponseListener

    /**
     * Both listeners are taken from AppConfig in onCreate and are notified with the same fixed
     * arguments whenever onResult ends in any branch other than ORDERID.
     */
    private var primaryListener: ActionListener? = null
    private var secondaryListener: ActionListener? = null
    private var paymentParams: PayUPaymentParams? = null
    /**
     * Elapsed-realtime stamp of the last checkout launch, which launchCheckout uses to drop repeat
     * launches within one second.
     */
    private var lastPaymentClickTime = 0L
    /**
     * These payer defaults stay in effect unless onCreate finds all five intent extras.
     */
    private var amount = "0"
    private var firstName = "Abc"
    private var phone = "1234567890"
    private var email = "demo@abc.com"
    private var productInfo = "Load Wallet"
    /**
     * Both URLs stay empty unless onCreate applies the intent extras, in which case the params
     * carry the AppConfig success and failure URLs instead.
     */
    private var successUrl = ""
    private var failureUrl = ""
    /**
     * Replaced by the orderid field of the ORDERID reply before checkout opens, and then sent to
     * PayU as the transaction id.
     */
    private var transactionId = "0"
    private var orderId = "0"
    private var sampleId = "123"
    private var extraParam = ""
    /**
     * Loaded from AppSession in onCreate and used both to build the request hashes and to answer
     * the SDK's hash requests.
     */
    private var merchantKey = "0"
    private var merchantSalt = "0"

    /**
     * Both progress helpers check isShowing first, so repeated or unmatched calls leave the dialog
     * state unchanged.
     */
    private fun hideProgress() {
        if (progressDialog.isShowing) {
            progressDialog.dismiss()
        }
    }

    private fun showProgress() {
        if (!progressDialog.isShowing) {
            progressDialog.show()
        }
    }

    private fun launchCheckout() {
        // Example: a launch at elapsed 5000 ms stores 5000. A second launch at 5600 gives 600 <
        // 1000 and returns, while one at 6200 proceeds.
        if (SystemClock.elapsedRealtime() - lastPaymentClickTime < 1000) {
            return
        }
        lastPaymentClickTime = SystemClock.elapsedRealtime()
        // The params are rebuilt on every launch, so they carry the transactionId set by the
        // latest ORDERID reply.
        paymentParams = buildPaymentParams()
        openCheckout(paymentParams!!)
    }

    /**
     * Re-sends the stored login credentials together with the device id and push token; the reply
     * comes back through onResult, not here.
     */
    private fun fetchPaymentStatus() {
        try {
            if (NetworkUtils.ConnectionChecker.isConnected(context)) {
                val params = HashMap<String, String>().apply {
                    put(AppConfig.PARAM_USERNAME, appSession.getUserId())
                    put(AppConfig.PARAM_PASSWORD, appSession.getPassword())
                    put(AppConfig.PARAM_DEVICE_ID, appSession.getDeviceId())
                    put(AppConfig.PUSH_TOKEN_KEY, appSession.getPushToken())
                    put(AppConfig.SOURCE_KEY, AppConfig.SOURCE_VALUE)
                }
                LoginManager.getInstance(context).login(callback, appSession.getUserId(), appSession.getPassword(), true, AppConfig.LOGIN_URL, params)
            } else {
                // When offline, only a warning dialog is shown and no request is made.
                SweetAlert(context, SweetAlert.WARNING_TYPE)
                    .setTitleText(getString(R.string.oops))
                    .setContentText(getString(R.string.network_conn))
                    .show()
            }
        } catch (e: Exception) {
            // Any exception is logged to Crashlytics with the tag and then swallowed, so callers
            // never see a failure.
            FirebaseCrashlytics.getInstance().log(logTag)
            FirebaseCrashlytics.getInstance().recordException(e)
            e.printStackTrace()
        }
    }

    /**
     * Asks the ORDER_ID_URL endpoint for an order for this amount, showing a non-cancelable
     * progress dialog that onResult hides when the reply arrives.
     */
    fun sendVerificationRequest(operator: String, paymentAmount: String) {
        try {
            if (NetworkUtils.ConnectionChecker.isConnected(context)) {
                progressDialog.setMessage(resources.getString(R.string.please_wait))
                showProgress()
                val params = HashMap<String, String>().apply {
                    put(AppConfig.KEY_USER_ID, appSession.getUserId())
                    put(AppConfig.KEY_WALLET_TYPE, operator)
                    put(AppConfig.KEY_AMOUNT, paymentAmount)
                    put(AppConfig.SOURCE_KEY, AppConfig.SOURCE_VALUE)
                }
                // The reply is routed to onResult, which treats state ORDERID as this order reply.
                UpiRequestSender.getInstance(context).send(callback, AppConfig.ORDER_ID_URL, params)
            } else {
                SweetAlert(context, SweetAlert.WARNING_TYPE)
                    .setTitleText(getString(R.string.oops))
                    .setContentText(getString(R.string.network_conn))
                    .show()
            }
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().log(logTag)
            FirebaseCrashlytics.getInstance().recordException(e)
            e.printStackTrace()
        }
    }

    /**
     * Single entry point for both network replies: it hides the progress dialog first, then
     * branches on state.
     */
    override fun onResult(state: String?, description: String) {
        try {
            hideProgress()
            if (state == "SUCCESS") {
                // SUCCESS notifies both listeners without showing any toast.
                primaryListener?.onAction(appSession, null, "1", "2")
                secondaryListener?.onAction(appSession, null, "1", "2")
                return
            } else if (state == "ORDERID") {
                // The strings "null", empty and "[]" all count as no reply and show the generic
                // retry toast. Anything else must parse as a JSON object, or the exception handler
                // below swallows the error.
                if (description != "null" && description != "" && description != "[]") {
                    val responseJson = JSONObject(description)
                    // Missing fields become empty strings, so a reply without orderid clears
                    // transactionId, and checkout still opens if statuscode is SUCCESS.
                    transactionId = if (responseJson.has("orderid")) responseJson.getString("orderid") else ""
                    val statusCode = if (responseJson.has("statuscode")) responseJson.getString("statuscode") else ""
                    val statusMessage = if (responseJson.has("status")) responseJson.getString("status") else ""
                    // Example: {"orderid":"77","statuscode":"SUCCESS"} sets transactionId to 77
                    // and launches checkout. Any other status code shows the status text as a
                    // toast instead.
                    if (statusCode == "SUCCESS") {
                        launchCheckout()
                    } else {
                        Toast.makeText(context, statusMessage, Toast.LENGTH_LONG).show()
                    }
                } else {
                    Toast.makeText(context, R.string.something_try, Toast.LENGTH_LONG).show()
                }
                return
            } else if (state == "ERROR") {
                Toast.makeText(context, description, Toast.LENGTH_LONG).show()
                primaryListener?.onAction(appSession, null, "1", "2")
                secondaryListener?.onAction(appSession, null, "1", "2")
                return
            } else if (state == "FAILED") {
                Toast.makeText(context, description, Toast.LENGTH_LONG).show()
                primaryListener?.onAction(appSession, null, "1", "2")
                secondaryListener?.onAction(appSession, null, "1", "2")
                return
            }
            // Reached only for a null or unrecognized state.
            Toast.makeText(context, description, Toast.LENGTH_LONG).show()
            primaryListener?.onAction(appSession, null, "1", "2")
            secondaryListener?.onAction(appSession, null, "1", "2")
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().log(logTag)
            FirebaseCrashlytics.getInstance().recordException(e)
            e.printStackTrace()
        }
    }

    /**
     * Returns the context assigned in onCreate. The SDK listener callbacks use it to build dialogs
     * and to finish the activity.
     */
    fun getActivityContext(): Context = context

    /**
     * Builds the checkout configuration used when opening the PayU Checkout Pro UI.
     */
    fun buildCheckoutConfig(): PayUCheckoutProConfig {
        // Every checkout gets a fresh config. The waiting time and merchant response timeout are
        // passed to the SDK as given.
        val config = PayUCheckoutProConfig()
        config.setPaymentModesOrder(buildPaymentModes())
        config.setShowCbToolbar(true)
        config.setAutoSelectOtp(true)
        config.setAutoApprove(true)
        config.setSurePayCount(0)
        config.setShowExitConfirmationOnPaymentScreen(false)
        config.setShowExitConfirmationOnCheckoutScreen(false)
        config.setMerchantName(getString(R.string.app_name))
        config.setMerchantLogo(R.mipmap.ic_launcher)
        config.setWaitingTime(45000)
        config.setMerchantResponseTimeout(15000)
        return config
    }

    private fun buildPaymentModes(): ArrayList<PaymentMode> {
        // Insertion order is the order handed to setPaymentModesOrder: one UPI entry followed by
        // two wallet entries.
        val modes = ArrayList<PaymentMode>()
        modes.add(PaymentMode(PaymentType.UPI, "Google Pay"))
        modes.add(PaymentMode(PaymentType.WALLET, "PhonePe"))
        modes.add(PaymentMode(PaymentType.WALLET, "PAYTM"))
        return modes
    }

    private fun openCheckout(paymentParams: PayUPaymentParams) {
        try {
            PayUCheckoutPro.open(
                this,
                paymentParams,
                buildCheckoutConfig(),
                object : PayUCheckoutProListener {
                    // Answers the SDK's hash requests. If either hashString or hashName is absent,
                    // the listener is never called back.
                    override fun generateHash(hashMap: HashMap<String, String?>, hashGenerationListener: PayUHashGenerationListener) {
                        if (hashMap.containsKey("hashString") && hashMap.containsKey("hashName")) {
                            val hashString = hashMap["hashString"]
                            val hashName = hashMap["hashName"]
                            var salt = merchantSalt
                            // Example: a merchant salt S with postSalt P is hashed with the salt
                            // SP.
                            if (hashMap.containsKey("postSalt")) {
                                salt += hashMap["postSalt"]
                            }
                            var hashValue: String? = null
                            // Only lookup_api_hash, matched case-insensitively, also passes the
                            // merchant key. Every other hash name goes through the optional-salt
                            // helper.
                            if (hashName.equals("lookup_api_hash", ignoreCase = true)) {
                                hashValue = HashHelper.hashWithSalt(hashString, salt, merchantKey)
                            } else {
                                hashValue = HashHelper.hashWithOptionalSalt(hashString, salt)
                            }
                            // An empty or null hash is not sent, which leaves that request
                            // unanswered.
                            if (!TextUtils.isEmpty(hashValue)) {
                                hashGenerationListener.onHashGenerated(HashMap<String, String>().apply {
                                    put(hashName!!, hashValue!!)
                                })
                            }
                        }
                    }

                    // Shows a dialog whose OK button finishes the activity, plus a snackbar. The
                    // snackbar falls back to the generic error string when the SDK message is null
                    // or empty.
                    override fun onError(errorResponse: ErrorResponse) {
                        val activity = this@PayuMActivity
                        SweetAlert(activity.getActivityContext(), SweetAlert.WARNING_TYPE)
                            .setTitleText(activity.resources.getString(R.string.oops))
                            .setContentText("" + errorResponse.errorMessage)
                            .setConfirmText(activity.getActivityContext().resources.getString(R.string.ok))
                            .setConfirmClickListener { sweetDialog ->
                                sweetDialog.dismissWithAnimation()
                                (activity.getActivityContext() as Activity).finish()
                            }
                            .show()
                        val errorMessage = errorResponse.errorMessage
                        val message = if (errorMessage == null || errorMessage.isEmpty()) {
                            activity.resources.getString(R.string.some_error_occurred)
                        } else {
                            errorMessage
                        }
                        activity.showSnackbar(message)
                    }

                    override fun setWebViewProperties(webView: WebView?, bank: Any?) {
                    }

                    // Success and failure both refresh status through fetchPaymentStatus before
                    // showing a result dialog whose OK button finishes the activity. A snackbar
                    // shows in the meantime.
                    override fun onPaymentSuccess(payUResponse: Any?) {
                        val activity = this@PayuMActivity
                        activity.fetchPaymentStatus()
                        SweetAlert(activity.getActivityContext(), SweetAlert.SUCCESS_TYPE)
                            .setTitleText(activity.resources.getString(R.string.success))
                            .setContentText("Payment Success")
                            .setConfirmText(activity.getActivityContext().resources.getString(R.string.ok))
                            .setConfirmClickListener { sweetDialog ->
                                sweetDialog.dismissWithAnimation()
                                (activity.getActivityContext() as Activity).finish()
                            }
                            .show()
                        activity.showSnackbar(activity.resources.getString(R.string.success))
                    }

                    override fun onPaymentFailure(payUResponse: Any?) {
                        val activity = this@PayuMActivity
                        activity.fetchPaymentStatus()
                        SweetAlert(activity.getActivityContext(), SweetAlert.ERROR_TYPE)
                            .setTitleText(activity.resources.getString(R.string.failed))
                            .setContentText("Payment Failed")
                            .setConfirmText(activity.getActivityContext().resources.getString(R.string.ok))
                            .setConfirmClickListener { sweetDialog ->
                                sweetDialog.dismissWithAnimation()
                                (activity.getActivityContext() as Activity).finish()
                            }
                            .show()
                        activity.showSnackbar(activity.resources.getString(R.string.failed))
                    }

                    // Cancellation skips fetchPaymentStatus and shows the same finish-on-OK dialog
                    // pattern, whatever the value of isTxnInitiated.
                    override fun onPaymentCancel(isTxnInitiated: Boolean) {
                        val activity = this@PayuMActivity
                        SweetAlert(activity.getActivityContext(), SweetAlert.WARNING_TYPE)
                            .setTitleText(activity.resources.getString(R.string.oops))
                            .setContentText(activity.resources.getString(R.string.transaction_cancelled_by_user))
                            .setConfirmText(activity.getActivityContext().resources.getString(R.string.ok))
                            .setConfirmClickListener { sweetDialog ->
                                sweetDialog.dismissWithAnimation()
                                (activity.getActivityContext() as Activity).finish()
                            }
                            .show()
                        activity.showSnackbar(activity.resources.getString(R.string.transaction_cancelled_by_user))
                    }
                }
            )
        } catch (e: Exception) {
            // Errors thrown while opening checkout are shown as a snackbar with the exception
            // message, or with the generic error string if that message is null.
            e.printStackTrace()
            showSnackbar(e.message ?: resources.getString(R.string.some_error_occurred))
        }
    }

    private fun buildPaymentParams(): PayUPaymentParams {
        val variableValue = merchantKey + "|" + "vas_for_mobile_sdk" + "|" + "default" + "|"
        val vasHash = HashHelper.hashWithOptionalSalt(variableValue, merchantSalt)
        val paymentRelatedDetails = "$merchantKey|payment_related_details_for_mobile_sdk|$merchantKey:$email|"
        val paymentRelatedHash = HashHelper.hashWithOptionalSalt(paymentRelatedDetails, merchantSalt)

        // The request targets production, and the user credential reuses the same key:email pair
        // that goes into the details hash.
        return PayUPaymentParams.Builder()
            .setAmount(amount)
            .setIsProduction(true)
            .setKey(merchantKey)
            .setProductInfo(productInfo)
            .setPhone(phone)
            .setTransactionId(transactionId)
            .setFirstName(firstName)
            .setEmail(email)
            .setSurl(successUrl)
            .setFurl(failureUrl)
            .setUserCredential(merchantKey + ":" + email)
            .setAdditionalParams(HashMap<String, Any?>().apply {
                // udf1 to udf5 carry their own names as values, and the two hashes built above are
                // sent alongside them.
                put("udf1", "udf1")
                put("udf2", "udf2")
                put("udf3", "udf3")
                put("udf4", "udf4")
                put("udf5", "udf5")
                put("vas_for_mobile_sdk", vasHash)
                put("payment_related_details_for_mobile_sdk", paymentRelatedHash)
            })
            .setPayUSIParams(null)
            .build()
    }

    private fun showSnackbar(message: String) {
        Snackbar.make(coordinatorLayout, message, Snackbar.LENGTH_LONG).show()
    }

    /**
     * Order matters here: context, callback, session, key, salt and the progress dialog are all
     * assigned before any click can reach the network code.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        setContentView(R.layout.activity_payu)
        context = this
        callback = this
        primaryListener = AppConfig.refreshListener
        secondaryListener = AppConfig.PAYMENT_CALLBACK
        appSession = AppSession(applicationContext)
        merchantKey = appSession.getPayuKey()
        merchantSalt = appSession.getPayuSalt()

        progressDialog = ProgressDialog(this)
        progressDialog.setCancelable(false)
        coordinatorLayout = findViewById(R.id.coordinator)
        toolbar = findViewById(R.id.toolbar)
        toolbar.title = getString(R.string.load)
        setSupportActionBar(toolbar)
        val actionBar = supportActionBar
        actionBar!!.setDisplayHomeAsUpEnabled(true)
        // The layout must contain these views, because the non-null assertions throw if
        // findViewById returns null.
        nameView = findViewById(R.id.name) as TextView?
        nameView!!.text = appSession.getFirstName() + " " + appSession.getLastName()
        userNameView = findViewById(R.id.user_name) as TextView?
        userNameView!!.text = appSession.getUserId()
        amountView = findViewById(R.id.amt) as TextView?
        payNowButton = findViewById(R.id.pay_now_button) as Button?

        try {
            val bundle = intent.extras
            if (bundle != null) {
                // All casts happen before any field is written. A non-String extra therefore
                // throws before assignment and leaves every default in place.
                val amount = bundle[AppConfig.KEY_AMOUNT] as String?
                val firstName = bundle[AppConfig.FIRST_NAME_KEY] as String?
                val phone = bundle[AppConfig.MOBILE_KEY] as String?
                val email = bundle[AppConfig.EMAIL_KEY] as String?
                val orderId = bundle[AppConfig.KEY_USER_ID] as String?

                if (amount != null && firstName != null && phone != null && email != null && orderId != null) {
                    // Fields are updated only when all five extras are present, and the success
                    // and failure URLs are set from AppConfig at the same time.
                    this.amount = amount
                    this.firstName = firstName
                    this.phone = phone
                    this.email = email
                    this.orderId = orderId
                    successUrl = AppConfig.PAYU_SUCCESS_URL
                    failureUrl = AppConfig.PAYU_FAILURE_URL
                    // Example: an amount extra of 250 is shown as CURRENCY_PREFIX followed by 250.
                    amountView!!.text = AppConfig.CURRENCY_PREFIX + amount
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Each click sends the amount current at click time. Checkout opens only after the order
        // reply arrives.
        findViewById<Button>(R.id.pay_now_button).setOnClickListener { view ->
            sendVerificationRequest("main", amount)
        }
    }
}
