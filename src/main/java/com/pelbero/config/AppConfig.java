/*
 * Holds the request paths, parameter names, intent extras, service-type names and display strings
 * that the app's screens share. It also holds a handful of mutable static flags and listeners that
 * screens use to signal one another, such as whether a list has more pages or that balances must
 * be shown again. Every String constant here is a compile-time constant, so other classes keep its
 * value as it was when they were compiled and only see a change once they are rebuilt. The two
 * lookup methods scan lists held in AppData and turn a payment-mode or operator name into the code
 * sent to the backend. They return an empty string when the list is null or nothing matches.
 */
package com.pelbero.config;

import android.content.Context;

import com.pelbero.listener.ActionListener;
import com.pelbero.model.OperatorRecord;
import com.pelbero.model.PaymentModeItem;
import com.pelbero.utils.AppData;

/**
 * App-wide constants and a few shared static values. The *_URL constants are paths on the backend,
 * resolved against BASE_URL: the base URL that Remote Config gives, kept in AppSession. It also looks
 * up the codes the backend knows operators and payment modes by.
 */
public class AppConfig {

    /**
     * As a static final boolean set from a literal, this is a compile-time constant: code guarded
     * by if (DEBUG) is left out of the compiled class, and other classes keep the value they were
     * compiled with until they are recompiled.
     */
    public static final boolean DEBUG = false;

    /** Whether CreditandDebitActivity still has to fetch the payment modes. */
    public static boolean refreshPaymentModes = true;
    /**
     * Starts false, Java's default for an unset static boolean. Like every non-final static here,
     * it lives for the whole process, so a value set by one screen is still seen by the next until
     * something resets it.
     */
    public static boolean bankListLoaded;
    /* Whether a history list may have another page; a list's first page sets its flag */
    public static boolean HAS_MORE_PAGES = true;
    /**
     * Both start true, so before any page has loaded each list is treated as having more to fetch.
     */
    public static boolean hasMoreRecharges = true;
    public static boolean hasMoreHistory = true;
    /** Set to 1 when a money transfer changed the balances. */
    public static int REFRESH_REQUIRED;
    /** The backend's base URL, without a trailing slash; AppSession sets it. */
    public static String BASE_URL = "";

    /* Shared state, reset by LoginActivity on each start */
    public static Object cachedData;
    public static boolean fromLogin;
    /**
     * Holds whatever Context was stored last. The lookup methods below take their own Context
     * argument and never read this field.
     */
    public static Context mainContext;
    /** The add-money screen, told when a payment changed the balances. */
    public static ActionListener PAYMENT_CALLBACK;
    /** The home screen's fragment (HomeFragment registers itself). */
    public static ActionListener homeListener;
    /** The main screen, told when the balances changed, so it shows them again. */
    public static ActionListener refreshListener;

    /* Remote Config keys */
    public static final String RC_BASE_URL = "base_url";
    /**
     * Each key must equal, character for character, a parameter name defined in Remote Config,
     * because values are looked up by exact key.
     */
    public static final String RC_BASE_DOMAIN = "base_domain";
    public static final String RC_SETTING_PRIMARY = "setting_primary";
    public static final String RC_SETTING_SECONDARY = "setting_secondary";
    public static final String RC_SETTING_TERTIARY = "setting_tertiary";
    public static final String RC_SETTING_EXTRA = "setting_extra";

    /* Endpoints */
    public static final String APP_INFO_URL = "/api/appinfo";
    /**
     * Every path begins with a slash. Since BASE_URL has no trailing slash, that leading slash is
     * the only separator between the two.
     */
    public static final String LOGIN_URL = "/api/login";
    public static final String FORGOT_URL = "/api/forgot";
    public static final String REGISTER_URL = "/api/register";
    public static final String CHARGES_URL = "/api/charges";
    /**
     * A status path is the prefix, then the order id, then the suffix, then the data. The suffix
     * starts with & because the prefix has already opened the query with ?. For order id 42 and
     * data x this gives /api/paytmstatus?orderid=42&data=x.
     */
    public static final String STATUS_URL_PREFIX = "/api/paytmstatus?orderid=";
    public static final String STATUS_URL_SUFFIX = "&data=";
    public static final String URL_CASHFREE_ORDER = "/api/cashfree/order";
    public static final String URL_CASHFREE_VERIFY = "/api/cashfree/verify";
    public static final String ORDER_ID_URL = "/api/payu/order";
    public static final String PAYU_SUCCESS_URL = "/api/payu/success";
    public static final String PAYU_FAILURE_URL = "/api/payu/failure";
    public static final String SUMMARY_URL = "/api/summary";
    public static final String LOGOUT_URL = "/api/logout";
    public static final String MACHINE_STATUS_URL = "/api/machinestatus";
    public static final String CHANGE_PASSWORD_URL = "/api/changepassword";
    public static final String CONTACT_US_URL = "/api/support";
    public static final String FEEDBACK_URL = "/api/feedback";
    public static final String bankDetailsUrl = "/api/bankdetails";
    public static final String URL_BILL_FETCH = "/api/billfetch";
    public static final String PAYMENT_MODE_URL = "/api/paymentmodes";
    public static final String CREDIT_URL = "/api/credit";
    public static final String DEBIT_URL = "/api/debit";
    public static final String COMMISSION_URL = "/api/commission";
    public static final String URL_HISTORY = "/api/history";
    public static final String URL_SUBMIT_REQUEST = "/api/complaint";
    public static final String RECHARGE_HISTORY_URL = "/api/rechargehistory";
    public static final String URL_MY_REQUESTS = "/api/myrequests";
    public static final String URL_DELETE_REQUEST = "/api/deleterequest";
    public static final String URL_FUND_REQUESTS = "/api/fundrequests";
    public static final String URL_TRANSFER = "/api/transfer";
    public static final String URL_UPDATE_REQUEST_STATUS = "/api/requeststatus";
    public static final String HISTORY_URL = "/api/wallethistory";
    public static final String REFUND_URL = "/api/refund";
    /**
     * The three ACTION_ constants are request paths like the *_URL constants, not values to send
     * under KEY_ACTION.
     */
    public static final String ACTION_REMITTER_DETAILS = "/api/rbl/remitter";
    public static final String ACTION_SENDER_PROFILE = "/api/rbl/senderprofile";
    public static final String ACTION_TRANSFER = "/api/rbl/transfer";
    public static final String URL_SP_BENEFICIARIES = "/api/sp/beneficiaries";
    public static final String URL_SP_TRANSACTIONS = "/api/sp/transactions";
    public static final String VALIDATE_BENEFICIARY_URL = "/api/sp/validate";
    public static final String DELETE_BENEFICIARY_URL = "/api/sp/delete";
    /** WhatsApp chat with the support number put in place of TEXT. */
    public static final String TALK_TO_US_URL = "https://wa.me/TEXT";

    /* Session reset: logged out, no API token */
    public static final String DEFAULT_SESSION_KEY = "logout";
    public static final String DEFAULT_SESSION_VALUE = "";

    /* Request parameters */
    public static final String PARAM_USERNAME = "mobile";
    public static final String PARAM_PASSWORD = "password";
    public static final String PARAM_DEVICE_ID = "deviceid";
    public static final String PARAM_DEVICE_NAME = "devicename";
    public static final String PARAM_INSTALLATION_ID = "installationid";
    public static final String PARAM_DOMAIN = "domain";
    public static final String DOMAIN_NAME = "pelbero";
    public static final String PARAM_CLIENT = "client";
    public static final String CLIENT_TYPE = "android";
    public static final String API_KEY_NAME = "apikey";
    public static final String API_KEY_VALUE = "pelbero-android";
    public static final String OUTLET_NAME_KEY = "outletname";
    /**
     * Same value as PARAM_USERNAME. Putting both into one parameter map or bundle leaves only the
     * value put last.
     */
    public static final String MOBILE_KEY = "mobile";
    public static final String EMAIL_KEY = "email";
    public static final String NAME_KEY = "name";
    public static final String ADDRESS_KEY = "address";
    public static final String TALUK_KEY = "taluk";
    public static final String DISTRICT_KEY = "district";
    public static final String SOURCE_KEY = "source";
    /**
     * CLIENT_TYPE, SOURCE_VALUE, APP_TYPE and CHANNEL_ANDROID all hold android. Each is sent under
     * its own key: PARAM_CLIENT, SOURCE_KEY, KEY_APP_TYPE and KEY_CHANNEL.
     */
    public static final String SOURCE_VALUE = "android";
    public static final String KEY_USER_ID = "userid";
    public static final String KEY_USER_TYPE = "usertype";
    public static final String KEY_SESSION_ID = "sessionid";
    public static final String KEY_AMOUNT = "amount";
    public static final String KEY_WALLET_TYPE = "wallettype";
    public static final String KEY_APP_TYPE = "apptype";
    public static final String APP_TYPE = "android";
    public static final String KEY_LOGIN_CODE = "loginkey";
    public static final String KEY_LOGIN_TOKEN = "logintoken";
    public static final String PUSH_TOKEN_KEY = "pushtoken";
    public static final String KEY_OLD_PASSWORD = "oldpassword";
    public static final String KEY_NEW_PASSWORD = "newpassword";
    /**
     * KEY_COMMON_PARAM and COMMON_PARAM_VALUE form one pair, sent as format=json.
     */
    public static final String KEY_COMMON_PARAM = "format";
    public static final String COMMON_PARAM_VALUE = "json";
    public static final String PARAM_CATEGORY = "category";
    public static final String PARAM_FEEDBACK = "feedback";
    public static final String typeBank = "bank";
    /**
     * Shares the string accountnumber with KEY_ACCOUNT_NUMBER and EXTRA_BENEFICIARY_ACCOUNT, so
     * any of the three names reads the same request parameter or intent extra.
     */
    public static final String PARAM_ACCOUNT_NUMBER = "accountnumber";
    public static final String PARAM_BILL_TYPE = "billtype";
    public static final String PARAM_OPTIONAL_FIELD1 = "optional1";
    public static final String PARAM_OPTIONAL_FIELD2 = "optional2";
    public static final String PARAM_OPTIONAL_FIELD3 = "optional3";
    public static final String DEFAULT_VALUE = "";
    public static final String KEY_PAYMENT_MODE = "paymentmode";
    public static final String KEY_REMARK = "remark";
    public static final String KEY_COUNT = "count";
    public static final String KEY_REQUEST_TYPE = "requesttype";
    public static final String REQUEST_TYPE_HISTORY = "history";
    public static final String KEY_PERIOD_START = "from";
    public static final String KEY_PERIOD_END = "to";
    /**
     * Same string as PARAM_CATEGORY. A map given both keys keeps only the value put last.
     */
    public static final String KEY_CATEGORY_ID = "category";
    /**
     * The key sent is status, not type. It is also distinct from KEY_STATUS, whose value is
     * requeststatus, so a request may carry both.
     */
    public static final String KEY_TYPE_FILTER = "status";
    /**
     * KEY_ACTION and ACTION_FETCH form the pair action=fetch.
     */
    public static final String KEY_ACTION = "action";
    public static final String ACTION_FETCH = "fetch";
    public static final String KEY_REQUEST_ID = "requestid";
    public static final String KEY_REASON = "reason";
    public static final String KEY_STATUS = "requeststatus";
    public static final String KEY_CHANNEL = "channel";
    public static final String CHANNEL_ANDROID = "android";
    public static final String KEY_REFERENCE = "reference";
    /* Money transfer: the service, the transfer mode (sent as IFSC_KEY), the sender and the beneficiary */
    public static final String SERVICE_ID_KEY = "serviceid";
    public static final String IFSC_KEY = "ifsc";
    public static final String SENDER_MOBILE = "sendermobile";
    /**
     * BENEFICIARY_IFSC (beneficiaryifsc) is a different key from IFSC_KEY (ifsc), so the transfer
     * mode and the beneficiary's code can travel in one request without overwriting each other.
     */
    public static final String BENEFICIARY_IFSC = "beneficiaryifsc";
    /**
     * Same value as KEY_BENEFICIARY_ID and EXTRA_BENEFICIARY_ID.
     */
    public static final String BENEFICIARY_ID = "beneficiaryid";
    /**
     * A paging key separate from PARAM_OFFSET. The two strings differ, so a request that needs one
     * is not served by sending the other.
     */
    public static final String PARAM_START_INDEX = "start";
    public static final String PARAM_DATE = "date";
    public static final String PARAM_OWNER_ID = "owner";
    public static final String PARAM_ACCOUNT_ID = "account";
    public static final String PARAM_PARENT_ID = "parent";
    public static final String PARAM_TRANSACTION_ID = "transactionid";
    public static final String HISTORY_DATE = "";
    /* The recharge history request's keys: offset, data type, and who asks */
    public static final String PARAM_OFFSET = "offset";
    /**
     * PARAM_DATA_TYPE and DATA_TYPE_RECHARGE form the pair datatype=recharge.
     */
    public static final String PARAM_DATA_TYPE = "datatype";
    public static final String DATA_TYPE_RECHARGE = "recharge";
    public static final String PARAM_ID = "id";
    public static final String PARAM_KEY = "key";
    public static final String PARAM_DEVICE = "device";
    /** An operator's logo: LOGO_URL_SCHEME + the app info's image folder + the operator + LOGO_EXTENSION. */
    public static final String LOGO_URL_SCHEME = "http://";
    public static final String LOGO_EXTENSION = ".png";

    /* User types that may credit or debit a downline */
    public static final String VENDOR = "vendor";
    public static final String DEALER = "dealer";
    public static final String MDEALER = "mdealer";
    public static final String SDEALER = "sdealer";

    /* Intent extras */
    public static final String EXTRA_FROM_LOGIN = "from_login";
    /* The top-up method, and whether it is the UPI-intent flow ("1"), put by AddMoneyActivity */
    public static final String EXTRA_MODE = "mode";
    public static final String EXTRA_UPI_MODE = "upimode";
    public static final String FIRST_NAME_KEY = "firstname";
    /* The screen title and service type that HomeFragment puts as KEY_TITLE/KEY_TYPE */
    public static final String EXTRA_TITLE = "title";
    /**
     * KEY_TITLE is defined as EXTRA_TITLE, so an extra put under one name is read back under the
     * other. Changing EXTRA_TITLE changes both, and the same holds for KEY_TYPE and
     * EXTRA_SERVICE_TYPE below.
     */
    public static final String KEY_TITLE = EXTRA_TITLE;
    public static final String EXTRA_SERVICE_TYPE = "type";
    public static final String KEY_TYPE = EXTRA_SERVICE_TYPE;
    public static final String EXTRA_USERNAME = "username";
    public static final String EXTRA_OPERATOR_ID = "operatorid";
    public static final String EXTRA_OPERATOR_CODE = "operatorcode";
    public static final String EXTRA_OPERATOR_LOGO = "operatorlogo";
    /* The RBL beneficiary that RBLTabsActivity hands to RBLTransferActivity */
    public static final String KEY_REMITTER_ID = "remitterid";
    /**
     * These keys share their strings with the EXTRA_ keys below: beneficiaryid, accountnumber and
     * ifsc are each used twice. An intent carrying both sets keeps only the values put last under
     * each shared key.
     */
    public static final String KEY_BENEFICIARY_ID = "beneficiaryid";
    public static final String KEY_BANK_NAME = "bankname";
    public static final String KEY_ACCOUNT_HOLDER = "accountholder";
    public static final String KEY_ACCOUNT_NUMBER = "accountnumber";
    public static final String KEY_IFSC = "ifsc";
    /* What the money transfer lists hand to the SP transfer, OTC and re-transfer screens */
    public static final String EXTRA_BENEFICIARY_ID = "beneficiaryid";
    public static final String EXTRA_BENEFICIARY_NICK_NAME = "nickname";
    public static final String EXTRA_BENEFICIARY_ACCOUNT = "accountnumber";
    public static final String EXTRA_BENEFICIARY_IFSC = "ifsc";
    public static final String EXTRA_OTC_REFERENCE = "otcreference";
    public static final String EXTRA_OTC_CODE = "otccode";
    public static final String EXTRA_OTC_MOBILE = "otcmobile";
    public static final String EXTRA_TRANSFER_ID = "transferid";
    public static final String EXTRA_TRANSFER_AMOUNT = "transferamount";

    /* Service types, which HomeFragment puts as TYPE_x and OperatorsActivity reads as SERVICE_x */
    public static final String SERVICE_PREPAID = "Prepaid";
    /**
     * Each TYPE_x is defined as its SERVICE_x, so a value put as TYPE_PREPAID equals
     * SERVICE_PREPAID when read back. The values are case-sensitive: Prepaid does not equal
     * prepaid under String.equals.
     */
    public static final String TYPE_PREPAID = SERVICE_PREPAID;
    /**
     * The only service with no TYPE_ alias.
     */
    public static final String SERVICE_ROFFERS = "ROffers";
    public static final String SERVICE_DTH = "DTH";
    public static final String TYPE_DTH = SERVICE_DTH;
    public static final String SERVICE_POSTPAID = "Postpaid";
    public static final String TYPE_POSTPAID = SERVICE_POSTPAID;
    public static final String SERVICE_BROADBAND = "Broadband";
    public static final String TYPE_BROADBAND = SERVICE_BROADBAND;
    public static final String SERVICE_LANDLINE = "Landline";
    public static final String TYPE_LANDLINE = SERVICE_LANDLINE;
    public static final String SERVICE_DATACARD = "Datacard";
    public static final String TYPE_DATACARD = SERVICE_DATACARD;
    public static final String SERVICE_DTHC = "DTHConnection";
    /**
     * The alias name differs from its SERVICE_ name here, but the value is the same string,
     * DTHConnection.
     */
    public static final String TYPE_DTH_CONNECTION = SERVICE_DTHC;
    public static final String SERVICE_ELECTRICITY = "Electricity";
    public static final String TYPE_ELECTRICITY = SERVICE_ELECTRICITY;
    public static final String SERVICE_GAS = "Gas";
    public static final String TYPE_GAS = SERVICE_GAS;
    public static final String SERVICE_WATER = "Water";
    public static final String TYPE_WATER = SERVICE_WATER;
    public static final String SERVICE_INSURANCE = "Insurance";
    public static final String TYPE_INSURANCE = SERVICE_INSURANCE;
    public static final String SERVICE_LOAN = "Loan";
    public static final String TYPE_LOAN = SERVICE_LOAN;
    public static final String SERVICE_UTILITIES = "Utilities";
    public static final String TYPE_UTILITIES = SERVICE_UTILITIES;
    public static final String SERVICE_FASTAG = "FASTag";
    public static final String TYPE_FASTAG = SERVICE_FASTAG;
    public static final String SERVICE_WALLET = "Wallet";
    public static final String TYPE_WALLET = SERVICE_WALLET;

    /* Top-up methods */
    public static final String UPI_MODE = "upi";
    /**
     * UPI_MODE and DCUPI_MODE are different strings, so an equals test against upi does not match
     * dcupi.
     */
    public static final String DCUPI_MODE = "dcupi";
    public static final String CCWALLET_MODE = "ccwallet";
    public static final String NETBANKING_MODE = "netbanking";

    /* Titles and labels */
    public static final String TITLE_ADD_MONEY = "Add Money";
    public static final String TITLE_ADD_BALANCE = "Add Balance";
    public static final String LABEL_MAIN_BALANCE = "Main Balance";
    public static final String LABEL_DMR_BALANCE = "DMR Balance";
    /**
     * The prefix ends with a space, so prefixing an amount of 100 gives ₹ 100.
     */
    public static final String CURRENCY_PREFIX = "₹ ";
    public static final String CHARGES_PREFIX = "Charges: ";
    public static final String TITLE_MAIN_FUND_REQUESTS = "Main wallet fund requests";
    public static final String TITLE_DMR_FUND_REQUESTS = "DMR wallet fund requests";
    public static final String TITLE_CHANGE_PASSWORD = "Change Password";
    public static final String TITLE_CONTACT_US = "Contact Us";
    public static final String FEEDBACK_TITLE = "Feedback";
    public static final String DTH_TOLLFREE_TITLE = "DTH Toll-free Numbers";
    public static final String bankDetailsTitle = "Bank Details";
    public static final String TITLE_VIEW_BILL = "View Bill";
    public static final String LABEL_MAIN = "Main Wallet";
    public static final String LABEL_DMR = "DMR Wallet";
    /**
     * Both suffixes start with a space, so 500 followed by SUFFIX_NEGATIVE reads 500 Dr.
     */
    public static final String SUFFIX_NEGATIVE = " Dr";
    public static final String SUFFIX_POSITIVE = " Cr";
    /**
     * These two use the single ellipsis character, while LOADING_MESSAGE uses three full stops.
     */
    public static final String MSG_LOADING = "Sending your complaint…";
    public static final String PLEASE_WAIT = "Sending…";
    public static final String PREFIX_TEXT = "Send";
    /**
     * A single newline character, not the platform's line separator.
     */
    public static final String LINE_BREAK = "\n";
    public static final String VALIDATE_CONFIRM_MESSAGE = "Verify this beneficiary's account with the bank?";
    /**
     * Colours given as #RRGGBB strings, the form Color.parseColor accepts. FancyDialog's builder
     * takes colour ints, so these must be parsed before they are passed to it.
     */
    public static final String COLOR_SUCCESS = "#388E3C";
    public static final String COLOR_ERROR = "#D32F2F";
    public static final String COLOR_CANCEL = "#757575";

    /* Messages */
    public static final String LOADING_MESSAGE = "Please wait...";
    public static final String PROGRESS_MESSAGE = "Processing…";
    public static final String LOADING_CHARGES_MESSAGE = "Loading charges…";
    public static final String NOT_FOUND_MESSAGE = "Requested resource not found";
    public static final String SERVER_ERROR_MESSAGE = "Something went wrong at the server";
    public static final String SERVICE_UNAVAILABLE_MESSAGE = "Service unavailable, please try later";
    public static final String GATEWAY_TIMEOUT_MESSAGE = "The server took too long to answer";
    public static final String DEFAULT_ERROR_MESSAGE = "Unable to reach the server";

    /**
     * Set only by the constructor. The static methods cannot reach it, since they run without an
     * instance.
     */
    public Context context;

    public AppConfig(Context context) {
        this.context = context;
    }

    /** The backend's code of the payment mode with this name, or "" for none. */
    public static String getPaymentModeCode(Context context, String name) {
        // A null list yields the empty string rather than an exception. So does an empty list,
        // where the loop runs zero times.
        if (AppData.paymentModeList != null) {
            for (PaymentModeItem mode : AppData.paymentModeList) {
                // The first entry whose name equals the argument wins, so with two entries of the
                // same name the later one's code is never returned. The comparison is exact, with
                // no trimming or case folding.
                if (mode.getName().equals(name)) {
                    return mode.getCode();
                }
            }
        }
        return "";
    }

    /** The code of the named operator of the service type (of any type when it is null), or "". */
    public static String resolveOperatorByService(Context context, String operatorName, String serviceType) {
        if (AppData.operatorRecords != null) {
            for (Object item : AppData.operatorRecords) {
                // Every entry is cast to OperatorRecord. An entry of any other type throws
                // ClassCastException here, ending the search.
                OperatorRecord record = (OperatorRecord) item;
                // Both the name and the recharge type must match, and a null serviceType skips the
                // type test. For example, with entries A/Prepaid/code 1 then A/DTH/code 2, asking
                // for A with SERVICE_DTH returns 2, while a null type returns 1, the first A in
                // the list.
                if (record.getName().equals(operatorName) && (serviceType == null || record.getRechargeType().equals(serviceType))) {
                    return record.getCode();
                }
            }
        }
        return "";
    }

    /**
     * Matches on name alone. When one name exists under several service types, it returns the code
     * of whichever comes first in AppData.operatorRecords.
     */
    public static String resolveOperator(Context context, String operatorName) {
        return resolveOperatorByService(context, operatorName, null);
    }
}
