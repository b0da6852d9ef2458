/*
 * Sends a login request through a shared Volley queue and turns the server's JSON reply into a
 * stored user session. A caller gets the one instance from getInstance and then calls login with a
 * listener, credentials and a form map. login keeps these in fields, because the Volley callbacks
 * onResponse and onErrorResponse run later and can reach them only that way. handleResponse reads
 * the reply, saves it through the shared AppSession, copies the notices into AppData, and only
 * then tells the listener, so the stored data is ready when the listener runs. Every outcome,
 * failures included, reaches the caller as a code and message pair through
 * ResponseListener.onResult.
 */
package com.pelbero.requestmanager;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.pelbero.appsession.AppSession;
import com.pelbero.config.AppConfig;
import com.pelbero.listener.ResponseListener;
import com.pelbero.model.Notice;
import com.pelbero.network.ApiRequest;
import com.pelbero.network.VolleySingleton;
import com.pelbero.utils.AppData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Singleton that sends the login request and stores the returned session data.
 */
public class LoginManager implements Response.Listener, Response.ErrorListener {

	/**
	 * Taken from VolleySingleton in the constructor, and every request from login is queued on it.
	 */
	public RequestQueue requestQueue;
	/**
	 * Set once by getInstance and never cleared, so the first Context passed in decides which
	 * application context this class keeps.
	 */
	public static LoginManager instance;
	/**
	 * Replaced by a new list at the start of every handleResponse call and then filled from the
	 * reply's notices array. After a successful save, AppData.notices refers to this same list
	 * object.
	 */
	public List notices;
	/**
	 * Holds the listener from the latest login call. A reply always reports to whichever listener
	 * was set last, so if two calls overlap, both replies go to the second caller's listener.
	 */
	public ResponseListener listener;
	/**
	 * Created together with the first instance by getInstance and shared by every reply. It is
	 * static, so it lives as long as the class does.
	 */
	public static AppSession appSession;
	public Context context;
	public static final String TAG = LoginManager.class.getSimpleName();
	/**
	 * Passed to saveUserSession as the session action. It starts as "logout", and login sets it to
	 * "login" or "logout" from its loggingIn flag.
	 */
	public String action = "logout";
	/**
	 * Copied from the latest login call so that handleResponse can store them with the session
	 * when the reply arrives later.
	 */
	public String mobile;
	public String password;
	public boolean loggingIn = false;
	/**
	 * Holds the request URL plus the parameter names (not their values) of the latest request.
	 * Every Crashlytics report carries it so a failure can be traced to its endpoint. It reads
	 * "blank" until the first request is sent.
	 */
	public String lastRequestInfo = "blank";

	/**
	 * Keeps the application context rather than the caller's, so the long-lived singleton does not
	 * hold on to an Activity that may be destroyed.
	 */
	public LoginManager(Context context) {
		this.context = context.getApplicationContext();
		requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
	}

	/**
	 * Creates the single instance lazily; on later calls the context argument is ignored. The
	 * instance and AppSession are created in the same step, so appSession is set whenever an
	 * instance exists.
	 */
	public static LoginManager getInstance(Context context) {
		if(instance == null) {
			instance = new LoginManager(context);
			appSession = new AppSession(context);
		}
		return instance;
	}

	/**
	 * Puts the API key entry into the caller's own map, so that map is changed and still holds the
	 * entry afterwards. Any existing value under that key is replaced, and the map must be mutable
	 * or put throws. This method only queues the request; the result arrives later through
	 * onResponse or onErrorResponse.
	 */
	public void login(ResponseListener listener, String mobile, String password, boolean loggingIn, String url, Map map) {
		map.put(AppConfig.API_KEY_NAME,AppConfig.API_KEY_VALUE);
		lastRequestInfo = map.keySet().toString();
		this.listener = listener;
		this.mobile = mobile;
		this.password = password;
		this.loggingIn = loggingIn;
		// For example, loggingIn true means a SUCCESS reply is saved with action "login", and
		// false means it is saved with "logout".
		if (loggingIn) {
			action = "login";
		}
		else {
			action = "logout";
		}
		// The same object is passed as both the success and the error listener, which is why the
		// class implements both Volley interfaces.
		Request apiRequest = new ApiRequest(url, map, this, this);
		if (AppConfig.DEBUG) Log.e(TAG, url + map.toString());
		lastRequestInfo = url + map.keySet().toString();
		// Volley waits up to 300000 ms (five minutes) for a reply and then retries once. With a
		// multiplier of 1.0, the retry's timeout grows to 300000 + 300000 × 1.0 = 600000 ms. A
		// silent server can therefore hold the request for about fifteen minutes before
		// onErrorResponse runs.
		apiRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0F));
		requestQueue.add(apiRequest);

	}

	@Override
	public void onResponse(Object response) {
		// The cast expects ApiRequest to deliver the body as a String. Any other type throws
		// ClassCastException here, outside the try block in handleResponse.
		handleResponse((String) response);
	}

	/**
	 * Turns a Volley failure into an "ERROR" result whose message is chosen by HTTP status. For
	 * example, a 503 gives SERVICE_UNAVAILABLE_MESSAGE, while a 502 or 401 falls through to
	 * DEFAULT_ERROR_MESSAGE.
	 */
	@Override
	public void onErrorResponse(VolleyError error) {
		try {
			NetworkResponse networkResponse = error.networkResponse;
			// The status code is read only when there is both a response object and a body. A
			// response with a null body is treated the same as no response at all.
			if (networkResponse != null && networkResponse.data != null) {
				switch (networkResponse.statusCode) {
					case 404:
						listener.onResult("ERROR", AppConfig.NOT_FOUND_MESSAGE);
						break;
					case 500:
						listener.onResult("ERROR", AppConfig.SERVER_ERROR_MESSAGE);
						break;
					case 503:
						listener.onResult("ERROR", AppConfig.SERVICE_UNAVAILABLE_MESSAGE);
						break;
					case 504:
						listener.onResult("ERROR", AppConfig.GATEWAY_TIMEOUT_MESSAGE);
						break;
					default:
						listener.onResult("ERROR", AppConfig.DEFAULT_ERROR_MESSAGE);
						break;
				}
				if (AppConfig.DEBUG) Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
			} else {
				// No answer at all: a timeout or no connection
				listener.onResult("ERROR", AppConfig.DEFAULT_ERROR_MESSAGE);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// If anything above throws, the listener is still called with the default message, so
			// the caller always gets an answer.
			listener.onResult("ERROR", AppConfig.DEFAULT_ERROR_MESSAGE);
		}
		// Runs after every failure, whichever branch was taken, so each network error reaches
		// Crashlytics together with the request's URL and parameter names.
		FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequestInfo+" "+error.toString()));
	}

	/**
	 * Parses the reply and picks one result per status code. SUCCESS and LOGINOTP save a session,
	 * FAILED is passed through, and any other code becomes "ERROR" with the server's message. Any
	 * exception, such as malformed JSON or a missing key, ends in "ERROR" with a fixed message and
	 * a Crashlytics report, and no later line in the try block runs.
	 */
	public  void  handleResponse(String response) {
		try {
			// Reset first, so notices from an earlier reply never carry over into this one.
			notices = new ArrayList();
			// These three exact bodies count as no reply and give "ELSE" instead of "ERROR". Any
			// surrounding whitespace makes them fall through to JSON parsing, where they fail and
			// end in "ERROR".
			if (response.equals("null") || response.equals("") || response.equals("[]")) {
				listener.onResult("ELSE", "Server not Responding!");
			}
			else {
				JSONObject jsonObj = new JSONObject(response);
				// getString turns numbers and booleans into text, so flags such as otpstatus are
				// compared as the strings "true" and "false". A JSON null reads as the string
				// "null".
				String statuscode = jsonObj.getString("statuscode");
				String status = jsonObj.getString("status");

				// Every key read below is required. If even one is missing, getString throws, the
				// login is reported as "ERROR", and no session is saved.
				if (statuscode.equals("SUCCESS")) {
					String balanceStr = jsonObj.getString("balance");
					String dmrbalanceStr = jsonObj.getString("dmrbalance");
					String lastloginStr = jsonObj.getString("lastlogin");
					String activityStr = jsonObj.getString("lastactivity");
					String emailStr = jsonObj.getString("email");
					String adstr = jsonObj.getString("showad");
					String addunitidstr = jsonObj.getString("addunitid");
					String emstr = jsonObj.getString("enablemobile");
					String edthstr = jsonObj.getString("enabledth");
					String edcstr = jsonObj.getString("enabledatacard");
					String epostpaidstr = jsonObj.getString("enablepostpaid");
					String eeleteletricitystr = jsonObj.getString("enableelectricity");
					String egasstr = jsonObj.getString("enablegas");
					String ebroadbandstr = jsonObj.getString("enablebroadband");
					String einsurancestr = jsonObj.getString("enableinsurance");
					String emoneytransferstr = jsonObj.getString("enablemoneytransferimps");
					String edthconnectionstr = jsonObj.getString("enabledthconnection");
					String ebusbookingstr = jsonObj.getString("enablebusbooking");
					String elandlinestr = jsonObj.getString("enablelandline");
					String ewaterbillstr = jsonObj.getString("enablewaterbill");
					String firstNameStr = jsonObj.getString("firstname");
					String lastNameStr = jsonObj.getString("lastname");
					String outletNameStr = jsonObj.getString("outletname");
					String dobStr = jsonObj.getString("dob");
					String roleStr = jsonObj.getString("role");
					String allowaddbalancestr = jsonObj.getString("allowaddbalance");
					String allowreversebalancestr = jsonObj.getString("allowreversebalance");
					String allowrequestpaymentstr = jsonObj.getString("allowrequestpayment");
					String allowupdatepaymentrequestsstr = jsonObj.getString("allowupdatepaymentrequests");
					String otpstatus = jsonObj.getString("otpstatus");
					String apitoken = jsonObj.getString("apiToken");
					// Not read from the reply; the session language is always stored as "hi".
					String appLang = "hi";
					String showbackgroundstr = jsonObj.getString("showbackground");
					String backgroundimagepathstr = jsonObj.getString("backgroundimagepath");
					String enableclareimps = jsonObj.getString("enableclareimps");
					String separatedmrbalance = jsonObj.getString("separatedmrbalance");
					String iconpath = jsonObj.getString("iconpath");
					String enablemembers = jsonObj.getString("enablemembers");

					String aadhaarnumber = jsonObj.getString("aadhaarnumber");
					String pancard = jsonObj.getString("pancard");
					String gstin = jsonObj.getString("gstin");
					String isaadhaarverified = jsonObj.getString("isaadharverified");
					String ispancardverified = jsonObj.getString("ispancardverified");
					String isgstinverified = jsonObj.getString("isgstinverified");
					String aadhaarfilepath = jsonObj.getString("aadhaarfilepath");
					String pancardfilepath = jsonObj.getString("pancardfilepath");
					String validateaadharandpan = jsonObj.getString("validateaadharandpan");
					String showcustomermobileinelectricity = jsonObj.getString("showcustomermobileinelectricity");
					String enabletranservedmr = jsonObj.getString("enabletranservedmr");

					String downlinemasterdistpackage = jsonObj.getString("downlinemasterdistpackage");
					String downlinedistributorpackage = jsonObj.getString("downlinedistributorpackage");
					String downlineretailerpackage = jsonObj.getString("downlineretailerpackage");
					String enableekoimpsstr = jsonObj.getString("enableekoimps");
					String allowcreatevendorstr = jsonObj.getString("allowcreatevendor");
					String allowcreatedealerstr = jsonObj.getString("allowcreatedealer");
					String allowcreatemdealerstr = jsonObj.getString("allowcreatemdealer");
					String allowcreatesdealerstr = jsonObj.getString("allowcreatesdealer");

					String saletarget = jsonObj.getString("saletarget");
					String totalsales = jsonObj.getString("totalsales");
					String remainingtarget = jsonObj.getString("remainingtarget");
					String totalsuccess = jsonObj.getString("totalsuccess");
					String totalfailed = jsonObj.getString("totalfailed");
					String totalpending = jsonObj.getString("totalpending");
					String totalrefund = jsonObj.getString("totalrefund");
					String enableinstantpaydmrStr = jsonObj.getString("enableinstantpaydmr");
					String enablemplanStr = jsonObj.getString("enablemplan");
					String enablepgStr = jsonObj.getString("enablepg");
					String pgminamtStr = jsonObj.getString("pgminamt");
					String pgmaxamtStr = jsonObj.getString("pgmaxamt");
					String enablepgmainStr = jsonObj.getString("enablepgmain");
					String enablepgdmrStr = jsonObj.getString("enablepgdmr");
					String razorpaykeyStr = jsonObj.getString("razorpay_key");
					String razorpaykeydmrStr = jsonObj.getString("razorpay_key_dmr");
					String enableaepsStr = jsonObj.getString("enableaeps");
					String aepsSettlementStr = jsonObj.getString("enableaepssettlement");
					String nativeUpiStr = jsonObj.getString("enableupinative");
					String enableScanToPay = jsonObj.getString("enablescantopay");
					String showQrCode = jsonObj.getString("showqrcode");
					String upiNativeApi = jsonObj.getString("upinativeapi");
					String payuMerchantKey = jsonObj.getString("payumerchantkey");
					String payuMerchantSalt = jsonObj.getString("payumerchantsalt");
					String kycEnable = jsonObj.getString("enablekyc");
					String kycStatus = jsonObj.getString("kycstatus");
					String kycRemark = jsonObj.getString("kycremark");

					String kycAadhaarNumber = "", kycPanCard = "", kycAadhaarFilePath = "", kycAadhaarFile2Path = "",
						   kycPanCardFilePath = "", kycProfilePicturePath = "", kycShopPicturePath = "";
					// The kyc object is optional. When it is missing or JSON null, all seven kyc
					// values stay as empty strings; for example, "kyc": null reads as "null" here
					// and the block is skipped.
					if (jsonObj.has("kyc") && !jsonObj.getString("kyc").equals("null")) {
						JSONObject kycObj = jsonObj.getJSONObject("kyc");
						kycAadhaarNumber = kycObj.getString("aadhaarnumber");
						kycPanCard = kycObj.getString("pancard");
						kycAadhaarFilePath = kycObj.getString("aadhaarfilepath");
						kycAadhaarFile2Path = kycObj.getString("aadhaarfile2path");
						kycPanCardFilePath = kycObj.getString("pancardfilepath");
						kycProfilePicturePath = kycObj.getString("profilepicturepath");
						kycShopPicturePath = kycObj.getString("shoppicturepath");
					}

					// Every notice needs both a message and a type, so one incomplete entry fails
					// the whole reply. Notices are added in array order.
					JSONArray noticesArray = jsonObj.getJSONArray("notices");
					for (int i = 0; i < noticesArray.length(); i++) {
						JSONObject childObj = noticesArray.getJSONObject(i);
						Notice notice = new Notice();
						notice.setMessage(childObj.getString("message"));
						notice.setType(childObj.getString("type"));
						notices.add(notice);
					}
					String providernameStr;
					String mobilenumberStr;
					String amountStr;
					String timeStampStr;
					String statusStr;
					// A JSON null lastrecharge reads as "null" through getString, and fixed
					// defaults are stored instead: amount "0.0" and the timestamp as the text
					// "null". Unlike kyc, the key itself must be present.
					if (!jsonObj.getString("lastrecharge").equals("null")) {
						JSONObject rechargeObj = jsonObj.getJSONObject("lastrecharge");
						providernameStr = rechargeObj.getString("providername");
						mobilenumberStr = rechargeObj.getString("mn");
						amountStr = rechargeObj.getString("amt");
						timeStampStr = rechargeObj.getString("timestamp");
						statusStr = rechargeObj.getString("status");
					}
					else {
						providernameStr = "";
						mobilenumberStr = "";
						amountStr = "0.0";
						timeStampStr = "null";
						statusStr = "";
					}
					// The session is only stored when no OTP step is pending
					if (otpstatus.equals("false")) {
						// The arguments must follow saveUserSession's parameter order exactly.
						// They are all plain strings, so two swapped values still compile and are
						// stored under the wrong fields. This call uses the action set by login
						// and the apiToken from the reply.
						appSession.saveUserSession(context, action, mobile, password, balanceStr, lastloginStr,
									   activityStr, emailStr, adstr,
									   addunitidstr, apitoken, appLang, firstNameStr, lastNameStr,
									   outletNameStr, emstr, epostpaidstr,
									   edthstr, edcstr, eeleteletricitystr,
									   egasstr, ebroadbandstr, einsurancestr,
									   emoneytransferstr, edthconnectionstr, ebusbookingstr,
									   elandlinestr, ewaterbillstr, dobStr,
									   roleStr, providernameStr, mobilenumberStr, amountStr,
									   timeStampStr, statusStr, allowaddbalancestr, allowreversebalancestr,
									   allowrequestpaymentstr, allowupdatepaymentrequestsstr,
									   showbackgroundstr, backgroundimagepathstr, enableclareimps,
									   separatedmrbalance, dmrbalanceStr, iconpath, enablemembers,
									   aadhaarnumber, pancard, gstin, isaadhaarverified,
									   ispancardverified, isgstinverified, aadhaarfilepath,
									   pancardfilepath, validateaadharandpan, "",
									   showcustomermobileinelectricity, enabletranservedmr,
									   downlinemasterdistpackage, downlinedistributorpackage,
									   downlineretailerpackage, allowcreatevendorstr, allowcreatedealerstr,
									   allowcreatemdealerstr, allowcreatesdealerstr, enableinstantpaydmrStr,
									   enableekoimpsstr, kycAadhaarNumber, kycPanCard, kycAadhaarFilePath,
									   kycAadhaarFile2Path, kycPanCardFilePath, kycProfilePicturePath,
									   kycShopPicturePath, kycEnable, kycStatus, kycRemark, enablemplanStr,
									   saletarget, totalsales, remainingtarget, totalsuccess, totalfailed,
									   totalpending, totalrefund, pgminamtStr, pgmaxamtStr,
									   enablepgStr, enableaepsStr, aepsSettlementStr, enablepgmainStr, enablepgdmrStr,
									   razorpaykeyStr, razorpaykeydmrStr, nativeUpiStr, enableScanToPay, showQrCode,
									   payuMerchantKey, payuMerchantSalt, upiNativeApi);
						// AppData.notices now refers to the same list object as this class's
						// field, until the next reply replaces the field. Both are updated before
						// the listener runs, so it sees the new notices.
						AppData.notices = notices;
						appSession.setNotices(AppData.notices);

						// The listener is called only inside this check. If otpstatus is anything
						// but "false", a SUCCESS reply stores nothing and reports nothing.
						listener.onResult(statuscode, status);
					}

				}
				else if (statuscode.equals("LOGINOTP")) {
					// Reads the same required keys as SUCCESS except apiToken, so a LOGINOTP reply
					// without apiToken still goes through. A missing key here also ends in
					// "ERROR".
					String balanceStr = jsonObj.getString("balance");
					String dmrbalanceStr = jsonObj.getString("dmrbalance");
					String lastloginStr = jsonObj.getString("lastlogin");
					String activityStr = jsonObj.getString("lastactivity");
					String emailStr = jsonObj.getString("email");
					String adstr = jsonObj.getString("showad");
					String addunitidstr = jsonObj.getString("addunitid");
					String emstr = jsonObj.getString("enablemobile");
					String edthstr = jsonObj.getString("enabledth");
					String edcstr = jsonObj.getString("enabledatacard");
					String epostpaidstr = jsonObj.getString("enablepostpaid");
					String eeleteletricitystr = jsonObj.getString("enableelectricity");
					String egasstr = jsonObj.getString("enablegas");
					String ebroadbandstr = jsonObj.getString("enablebroadband");
					String einsurancestr = jsonObj.getString("enableinsurance");
					String emoneytransferstr = jsonObj.getString("enablemoneytransferimps");
					String edthconnectionstr = jsonObj.getString("enabledthconnection");
					String ebusbookingstr = jsonObj.getString("enablebusbooking");
					String elandlinestr = jsonObj.getString("enablelandline");
					String ewaterbillstr = jsonObj.getString("enablewaterbill");
					String firstNameStr = jsonObj.getString("firstname");
					String lastNameStr = jsonObj.getString("lastname");
					String outletNameStr = jsonObj.getString("outletname");
					String dobStr = jsonObj.getString("dob");
					String roleStr = jsonObj.getString("role");
					String allowaddbalancestr = jsonObj.getString("allowaddbalance");
					String allowreversebalancestr = jsonObj.getString("allowreversebalance");
					String allowrequestpaymentstr = jsonObj.getString("allowrequestpayment");
					String allowupdatepaymentrequestsstr = jsonObj.getString("allowupdatepaymentrequests");
					String otpstatus = jsonObj.getString("otpstatus");
					String showbackgroundstr = jsonObj.getString("showbackground");
					String backgroundimagepathstr = jsonObj.getString("backgroundimagepath");
					String enableclareimps = jsonObj.getString("enableclareimps");
					String separatedmrbalance = jsonObj.getString("separatedmrbalance");
					String iconpath = jsonObj.getString("iconpath");
					String enablemembers = jsonObj.getString("enablemembers");

					String aadhaarnumber = jsonObj.getString("aadhaarnumber");
					String pancard = jsonObj.getString("pancard");
					String gstin = jsonObj.getString("gstin");
					String isaadhaarverified = jsonObj.getString("isaadharverified");
					String ispancardverified = jsonObj.getString("ispancardverified");
					String isgstinverified = jsonObj.getString("isgstinverified");
					String aadhaarfilepath = jsonObj.getString("aadhaarfilepath");
					String pancardfilepath = jsonObj.getString("pancardfilepath");
					String validateaadharandpan = jsonObj.getString("validateaadharandpan");
					String showcustomermobileinelectricity = jsonObj.getString("showcustomermobileinelectricity");
					String enabletranservedmr = jsonObj.getString("enabletranservedmr");

					String downlinemasterdistpackage = jsonObj.getString("downlinemasterdistpackage");
					String downlinedistributorpackage = jsonObj.getString("downlinedistributorpackage");
					String downlineretailerpackage = jsonObj.getString("downlineretailerpackage");
					String enableekoimpsstr = jsonObj.getString("enableekoimps");
					String allowcreatevendorstr = jsonObj.getString("allowcreatevendor");
					String allowcreatedealerstr = jsonObj.getString("allowcreatedealer");
					String allowcreatemdealerstr = jsonObj.getString("allowcreatemdealer");
					String allowcreatesdealerstr = jsonObj.getString("allowcreatesdealer");

					String saletarget = jsonObj.getString("saletarget");
					String totalsales = jsonObj.getString("totalsales");
					String remainingtarget = jsonObj.getString("remainingtarget");
					String totalsuccess = jsonObj.getString("totalsuccess");
					String totalfailed = jsonObj.getString("totalfailed");
					String totalpending = jsonObj.getString("totalpending");
					String totalrefund = jsonObj.getString("totalrefund");
					String enableinstantpaydmrStr = jsonObj.getString("enableinstantpaydmr");
					String enablemplanStr = jsonObj.getString("enablemplan");
					String enablepgStr = jsonObj.getString("enablepg");
					String pgminamtStr = jsonObj.getString("pgminamt");
					String pgmaxamtStr = jsonObj.getString("pgmaxamt");
					String enablepgmainStr = jsonObj.getString("enablepgmain");
					String enablepgdmrStr = jsonObj.getString("enablepgdmr");
					String razorpaykeyStr = jsonObj.getString("razorpay_key");
					String razorpaykeydmrStr = jsonObj.getString("razorpay_key_dmr");
					String enableaepsStr = jsonObj.getString("enableaeps");
					String aepsSettlementStr = jsonObj.getString("enableaepssettlement");
					String nativeUpiStr = jsonObj.getString("enableupinative");
					String enableScanToPay = jsonObj.getString("enablescantopay");
					String showQrCode = jsonObj.getString("showqrcode");
					String upiNativeApi = jsonObj.getString("upinativeapi");
					String payuMerchantKey = jsonObj.getString("payumerchantkey");
					String payuMerchantSalt = jsonObj.getString("payumerchantsalt");
					String kycEnable = jsonObj.getString("enablekyc");
					String kycStatus = jsonObj.getString("kycstatus");
					String kycRemark = jsonObj.getString("kycremark");

					String kycAadhaarNumber = "", kycPanCard = "", kycAadhaarFilePath = "", kycAadhaarFile2Path = "",
						   kycPanCardFilePath = "", kycProfilePicturePath = "", kycShopPicturePath = "";
					if (jsonObj.has("kyc") && !jsonObj.getString("kyc").equals("null")) {
						JSONObject kycObj = jsonObj.getJSONObject("kyc");
						kycAadhaarNumber = kycObj.getString("aadhaarnumber");
						kycPanCard = kycObj.getString("pancard");
						kycAadhaarFilePath = kycObj.getString("aadhaarfilepath");
						kycAadhaarFile2Path = kycObj.getString("aadhaarfile2path");
						kycPanCardFilePath = kycObj.getString("pancardfilepath");
						kycProfilePicturePath = kycObj.getString("profilepicturepath");
						kycShopPicturePath = kycObj.getString("shoppicturepath");
					}

					JSONArray noticesArray = jsonObj.getJSONArray("notices");
					for (int i = 0; i < noticesArray.length(); i++) {
						JSONObject childObj = noticesArray.getJSONObject(i);
						Notice notice = new Notice();
						notice.setMessage(childObj.getString("message"));
						notice.setType(childObj.getString("type"));
						notices.add(notice);
					}
					String providernameStr;
					String mobilenumberStr;
					String amountStr;
					String timeStampStr;
					String statusStr;
					if (!jsonObj.getString("lastrecharge").equals("null")) {
						JSONObject rechargeObj = jsonObj.getJSONObject("lastrecharge");
						providernameStr = rechargeObj.getString("providername");
						mobilenumberStr = rechargeObj.getString("mn");
						amountStr = rechargeObj.getString("amt");
						timeStampStr = rechargeObj.getString("timestamp");
						statusStr = rechargeObj.getString("status");
					}
					else {
						providernameStr = "";
						mobilenumberStr = "";
						amountStr = "0.0";
						timeStampStr = "null";
						statusStr = "";
					}
					// While the OTP step is pending the session stays logged out and has no API token
					if (otpstatus.equals("true")) {
						// Always stored with action "logout", whatever login was asked for, along
						// with the fixed token "0" and language "hi". mobile and password still
						// come from the last login call.
						appSession.saveUserSession(context, "logout", mobile, password, balanceStr, lastloginStr,
									   activityStr, emailStr, adstr,
									   addunitidstr, "0", "hi", firstNameStr, lastNameStr,
									   outletNameStr, emstr, epostpaidstr,
									   edthstr, edcstr, eeleteletricitystr,
									   egasstr, ebroadbandstr, einsurancestr,
									   emoneytransferstr, edthconnectionstr, ebusbookingstr,
									   elandlinestr, ewaterbillstr, dobStr,
									   roleStr, providernameStr, mobilenumberStr, amountStr,
									   timeStampStr, statusStr, allowaddbalancestr, allowreversebalancestr,
									   allowrequestpaymentstr, allowupdatepaymentrequestsstr,
									   showbackgroundstr, backgroundimagepathstr, enableclareimps,
									   separatedmrbalance, dmrbalanceStr, iconpath, enablemembers,
									   aadhaarnumber, pancard, gstin, isaadhaarverified,
									   ispancardverified, isgstinverified, aadhaarfilepath,
									   pancardfilepath, validateaadharandpan, "",
									   showcustomermobileinelectricity, enabletranservedmr,
									   downlinemasterdistpackage, downlinedistributorpackage,
									   downlineretailerpackage, allowcreatevendorstr, allowcreatedealerstr,
									   allowcreatemdealerstr, allowcreatesdealerstr, enableinstantpaydmrStr,
									   enableekoimpsstr, kycAadhaarNumber, kycPanCard, kycAadhaarFilePath,
									   kycAadhaarFile2Path, kycPanCardFilePath, kycProfilePicturePath,
									   kycShopPicturePath, kycEnable, kycStatus, kycRemark, enablemplanStr,
									   saletarget, totalsales, remainingtarget, totalsuccess, totalfailed,
									   totalpending, totalrefund, pgminamtStr, pgmaxamtStr, enablepgStr,
									   enableaepsStr, aepsSettlementStr, enablepgmainStr, enablepgdmrStr,
									   razorpaykeyStr, razorpaykeydmrStr, nativeUpiStr, enableScanToPay, showQrCode,
									   payuMerchantKey, payuMerchantSalt, upiNativeApi);
						AppData.notices = notices;
						appSession.setNotices(AppData.notices);

						// As in SUCCESS, the listener is told only after the save and only when
						// otpstatus is "true". It receives the code "LOGINOTP" unchanged.
						listener.onResult(statuscode, status);
					}

				}
				else if (statuscode.equals("FAILED")) {
					// Passed through unchanged, with the server's own status text as the message.
					listener.onResult(statuscode, status);
				}
				else {
					// Any other status code is reported as "ERROR" but keeps the server's message.
					// For example, statuscode "BLOCKED" with status "Account locked" gives
					// ("ERROR", "Account locked").
					listener.onResult("ERROR", status);
				}
			}
		} catch (Exception e) {
			listener.onResult("ERROR", "Something wrong happening!!!");
			// Unlike the network error path, this report keeps the exception itself as the cause
			// and uses the request info as the message.
			FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequestInfo, e));
			if (AppConfig.DEBUG) Log.e(TAG, e.toString());

		}

		// Runs after both success and failure, because it sits outside the try block.
		if (AppConfig.DEBUG) Log.e(TAG, "Response  :: "+response);
	}
}
