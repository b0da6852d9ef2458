/*
 * Keeps every app value as a string in one private SharedPreferences file, through get and put. A
 * key never saved reads as an empty string, except in getMobileUsernameFlag. Building an instance
 * copies the stored base URL into AppConfig.BASE_URL, and setBaseUrl keeps the two in step. A
 * login's values are saved together by position through USER_KEYS, and reply objects key by key
 * through saveValues. Both land in the same namespace, where a later write of a key replaces the
 * earlier one.
 */
package com.pelbero.appsession;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;

import com.google.gson.Gson;
import com.pelbero.config.AppConfig;
import com.pelbero.model.Notice;

import org.json.JSONObject;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

/**
 * The app's saved state in SharedPreferences: the Remote Config values, the app info, the signed-in
 * user's session and the device's identity.
 */
public class AppSession {

    /**
     * Every instance opens this same file, whatever Context built it, since an app's preferences
     * are keyed by name.
     */
    private static final String PREFS = "app_session";
    /** saveUserSession's values, in the order LoginManager passes them. */
    private static final String[] USER_KEYS = {"action", "mobile", "password", "balance", "lastlogin",
            "lastactivity", "email", "showad", "addunitid", "apitoken", "applang", "firstname", "lastname",
            "outletname", "enablemobile", "enablepostpaid", "enabledth", "enabledatacard", "enableelectricity",
            "enablegas", "enablebroadband", "enableinsurance", "enablemoneytransferimps", "enabledthconnection",
            "enablebusbooking", "enablelandline", "enablewaterbill", "dob", "role", "lr_providername", "lr_mn",
            "lr_amt", "lr_timestamp", "lr_status", "allowaddbalance", "allowreversebalance", "allowrequestpayment",
            "allowupdatepaymentrequests", "showbackground", "backgroundimagepath", "enableclareimps",
            "separatedmrbalance", "dmrbalance", "iconpath", "enablemembers", "aadhaarnumber", "pancard", "gstin",
            "isaadharverified", "ispancardverified", "isgstinverified", "aadhaarfilepath", "pancardfilepath",
            "validateaadharandpan", "reserved", "showcustomermobileinelectricity", "enabletranservedmr",
            "downlinemasterdistpackage", "downlinedistributorpackage", "downlineretailerpackage",
            "allowcreatevendor", "allowcreatedealer", "allowcreatemdealer", "allowcreatesdealer",
            "enableinstantpaydmr", "enableekoimps", "kyc_aadhaarnumber", "kyc_pancard", "kyc_aadhaarfilepath",
            "kyc_aadhaarfile2path", "kyc_pancardfilepath", "kyc_profilepicturepath", "kyc_shoppicturepath",
            "enablekyc", "kycstatus", "kycremark", "enablemplan", "saletarget", "totalsales", "remainingtarget",
            "totalsuccess", "totalfailed", "totalpending", "totalrefund", "pgminamt", "pgmaxamt", "enablepg",
            "enableaeps", "enableaepssettlement", "enablepgmain", "enablepgdmr", "razorpay_key",
            "razorpay_key_dmr", "enableupinative", "enablescantopay", "showqrcode", "payumerchantkey",
            "payumerchantsalt", "upinativeapi"};

    private final SharedPreferences prefs;

    public AppSession(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Every construction overwrites the global AppConfig.BASE_URL with the stored value.
        AppConfig.BASE_URL = getBaseUrl();
    }

    private String get(String key) {
        // Missing keys read as an empty string, so callers can call equals or isEmpty on any
        // result without a null check.
        return prefs.getString(key, "");
    }

    private void put(String key, String value) {
        // apply updates the in-memory values at once and writes the file later, so a get right
        // after a put sees the new value.
        prefs.edit().putString(key, value).apply();
    }

    /** A white status bar with dark icons, over the app's light screens. */
    public void setupWindow(Window window, View decorView) {
        window.setStatusBarColor(Color.WHITE);
        // setSystemUiVisibility replaces all of the decor view's flags with this single one.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /** Puts the session back to its signed-out values: the login state and the saved credentials. */
    public void setSessionDefaults(String action, String mobile, String password) {
        // Only these three keys change; every other saved user value stays until it is next
        // written.
        prefs.edit().putString("action", action).putString("mobile", mobile).putString("password", password).apply();
    }

    /** The login state: "login" when the user asked to be remembered. */
    public String getAction() {
        return get("action");
    }

    public void saveUserSession(Context context, String... values) {
        SharedPreferences.Editor editor = prefs.edit();
        // values[i] goes under USER_KEYS[i], so the caller must pass the values in exactly that
        // order. Fewer values than keys throw ArrayIndexOutOfBoundsException before apply, so
        // nothing is saved; extra values are ignored.
        for (int i = 0; i < USER_KEYS.length; i++) {
            editor.putString(USER_KEYS[i], values[i]);
        }
        editor.apply();
    }

    public void setNotices(List<Notice> notices) {
        // Kept as one JSON array string, which getMarqueeText parses back with Gson.
        put("notices", new Gson().toJson(notices));
    }

    /** The notices' messages, one after the other, for the scrolling line. */
    public String getMarqueeText() {
        // With nothing saved, the default [] parses to an empty array and the text is empty.
        Notice[] notices = new Gson().fromJson(prefs.getString("notices", "[]"), Notice[].class);
        StringBuilder text = new StringBuilder();
        for (Notice notice : notices) {
            // The separator goes only between messages: notices A, B and C give A, separator, B,
            // separator, C.
            text.append(text.length() > 0 ? " &bull; " : "").append(notice.getMessage());
        }
        return text.toString();
    }

    /** Keeps every value of a reply's object (the app info, the charges) under its own name. */
    public void saveValues(JSONObject info) {
        SharedPreferences.Editor editor = prefs.edit();
        for (Iterator<String> keys = info.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // optString turns numbers and booleans into text and nested objects into their JSON
            // text. All values share one namespace, so a reply key such as balance overwrites the
            // user's saved value.
            editor.putString(key, info.optString(key));
        }
        editor.apply();
    }

    /* Remote Config */
    public boolean isAppConfigured() {
        // Any non-empty stored URL counts, and its form is not checked.
        return !getBaseUrl().isEmpty();
    }

    public String getBaseUrl() {
        return get("base_url");
    }

    public void setBaseUrl(String url) {
        put("base_url", url);
        // Also updates the live AppConfig value, so requests use the new URL without a new
        // AppSession.
        AppConfig.BASE_URL = url;
    }

    public void setBaseDomain(String domain) {
        put("base_domain", domain);
    }

    public String getSettingPrimary() {
        return get("setting_primary");
    }

    public void setSettingPrimary(String value) {
        put("setting_primary", value);
    }

    public String getSettingSecondary() {
        return get("setting_secondary");
    }

    public void setSettingSecondary(String value) {
        put("setting_secondary", value);
    }

    public String getSettingTertiary() {
        return get("setting_tertiary");
    }

    public void setSettingTertiary(String value) {
        put("setting_tertiary", value);
    }

    public String getSettingExtra() {
        return get("setting_extra");
    }

    public void setSettingExtra(String value) {
        put("setting_extra", value);
    }

    /* App info */
    public String getSupportNumber() {
        // These app info keys are not in USER_KEYS and have no setter, so within this class only
        // saveValues writes them.
        return get("supportnumber");
    }

    public String getMobileUsernameFlag() {
        // Unlike every other getter, this returns null when the key was never saved, so callers
        // must check for null first.
        return prefs.getString("mobileusername", null);
    }

    public String getCheckProfile() {
        return get("checkprofile");
    }

    public String getCheckProfileStatus() {
        return get("checkprofilestatus");
    }

    public String getProfileMandatory() {
        return get("profilemandatory");
    }

    /** Where the operators' logos are, without the scheme (AppConfig.LOGO_URL_SCHEME). */
    public String getImageFolder() {
        return get("imagefolder");
    }

    public String getDmrTitle() {
        return get("dmrtitle");
    }

    /** Whether the payment gateway (cashfreepg, paytmpg, payumoneypg, ...) is among the app info's active ones. */
    public boolean isGatewayActive(String gateway) {
        // Gateway names must match exactly between commas: with a saved list a,b the name b is
        // active, but not with a, b, whose second entry begins with a space.
        return Arrays.asList(get("gateways").split(",")).contains(gateway);
    }

    /* Support details, from the app info and the support request */
    public String getCustomerCareNo() {
        return get("customercareno");
    }

    public String getCustomerCareDth() {
        return get("customercaredth");
    }

    public String getSupportHour() {
        return get("supporthour");
    }

    public String getSupportEmail() {
        return get("supportemail");
    }

    public String getSupportAddress() {
        return get("supportaddress");
    }

    public String getCompanyName() {
        return get("companyname");
    }

    public String getLoginKeySuffix() {
        return get("loginkeysuffix");
    }

    public void setLoginKey(String key) {
        put("loginkey", key);
    }

    /* The signed-in user */
    public String getProfileEmail() {
        return get("email");
    }

    public String getProfileName() {
        // trim drops the joining space when one part is empty, so a first name A alone gives A,
        // and no names at all give an empty string.
        return (getFirstName() + " " + getLastName()).trim();
    }

    /** The user's id: the mobile number the user logs in with. */
    public String getUserId() {
        return get("mobile");
    }

    public String getPassword() {
        return get("password");
    }

    /** The session token of the last login (its apiToken). */
    public String getSessionId() {
        return get("apitoken");
    }

    public String getLoginKey() {
        return get("loginkey");
    }

    public String getFirstName() {
        return get("firstname");
    }

    public String getLastName() {
        return get("lastname");
    }

    public String getUserType() {
        return get("role");
    }

    /**
     * Returned as the stored text with no number parsing; the same holds for every figure here.
     */
    public String getMainBalance() {
        return get("balance");
    }

    public String getDmrBalance() {
        return get("dmrbalance");
    }

    /** Whether the user has the money-transfer (DMR) service and its wallet. */
    public String getDmrEnabled() {
        // Stored as text; CustomActivity shows the DMR balance only when this is exactly true.
        return get("enablemoneytransferimps");
    }

    /** Whether the main wallet can be loaded through a payment gateway. */
    public String getMainWalletEnabled() {
        return get("enablepgmain");
    }

    public String getPayuKey() {
        return get("payumerchantkey");
    }

    public String getPayuSalt() {
        return get("payumerchantsalt");
    }

    /* Services the user may use */
    public String getRechargeEnabled() {
        return get("enablemobile");
    }

    public String getDthEnabled() {
        return get("enabledth");
    }

    /** Whether the user may take money back (debit) from a downline. */
    public String getDebitEnabled() {
        return get("allowreversebalance");
    }

    public String getUpiEnabled() {
        return get("enableupinative");
    }

    public String getPaymentGatewayEnabled() {
        return get("enablepg");
    }

    /* The dashboard's figures */
    public String getSaleTarget() {
        return get("saletarget");
    }

    public String getTotalSales() {
        return get("totalsales");
    }

    public String getRemainingTarget() {
        return get("remainingtarget");
    }

    public String getLastRechargeProvider() {
        return get("lr_providername");
    }

    public String getLastRechargeNumber() {
        return get("lr_mn");
    }

    public String getLastRechargeAmount() {
        return get("lr_amt");
    }

    public String getLastRechargeTime() {
        return get("lr_timestamp");
    }

    public String getLastRechargeStatus() {
        return get("lr_status");
    }

    public String getMinAmount() {
        return get("pgminamt");
    }

    public String getMaxAmount() {
        return get("pgmaxamt");
    }

    /* Top-up charges, kept from the charges reply */
    public String getDcupiCharge() {
        // dcupicharge, ccwalletcharge and netbankingcharge are not in USER_KEYS and have no
        // setter, so within this class only saveValues writes them.
        return get("dcupicharge");
    }

    public String getCcwalletCharge() {
        return get("ccwalletcharge");
    }

    public String getNetbankingCharge() {
        return get("netbankingcharge");
    }

    /* The money transfer sender, from the last sender details fetched */
    public String getSenderName() {
        // The sender keys likewise have no setter and are not in USER_KEYS, so here only
        // saveValues writes them.
        return get("sendername");
    }

    public String getGender() {
        return get("gender");
    }

    /** What the sender may still send this month, in whole rupees. */
    public String getMonthlyLimit() {
        return get("monthlylimit");
    }

    public String getSenderMobile() {
        return get("sendermobile");
    }

    /* This device */
    public String getDeviceId() {
        String id = get("deviceid");
        // Made once, on the first call, as a random UUID and saved, so later calls and other
        // AppSession instances return the same id until the app's data is cleared.
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString();
            put("deviceid", id);
        }
        return id;
    }

    /** The push token, when one was saved. */
    public String getPushToken() {
        return get("pushtoken");
    }

    public String getDeviceName() {
        // Read from Build on each call and never stored.
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public String getInstallationId() {
        // Empty until setInstallationId stores one; unlike the device id, none is made here.
        return get("installationid");
    }

    public void setInstallationId(String id) {
        put("installationid", id);
    }
}
