package com.pelbero.config;

import android.content.Context;

/**
 * App-wide constants and a few shared static values. The *_URL constants are paths on the backend;
 * ApiRequest resolves them against the base URL that Remote Config gives and AppSession keeps.
 */
public class AppConfig {

    public static final boolean DEBUG = false;

    /* Shared state, reset by LoginActivity on each start */
    public static Object cachedData;
    public static boolean fromLogin;
    public static Context mainContext;

    /* Remote Config keys */
    public static final String RC_BASE_URL = "base_url";
    public static final String RC_BASE_DOMAIN = "base_domain";
    public static final String RC_SETTING_PRIMARY = "setting_primary";
    public static final String RC_SETTING_SECONDARY = "setting_secondary";
    public static final String RC_SETTING_TERTIARY = "setting_tertiary";
    public static final String RC_SETTING_EXTRA = "setting_extra";

    /* Endpoints */
    public static final String APP_INFO_URL = "api/appinfo";
    public static final String LOGIN_URL = "api/login";
    public static final String FORGOT_URL = "api/forgot";
    public static final String REGISTER_URL = "api/register";

    /* Session reset: logged out, no API token */
    public static final String DEFAULT_SESSION_KEY = "logout";
    public static final String DEFAULT_SESSION_VALUE = "0";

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
    public static final String MOBILE_KEY = "mobile";
    public static final String EMAIL_KEY = "email";
    public static final String NAME_KEY = "name";
    public static final String ADDRESS_KEY = "address";
    public static final String TALUK_KEY = "taluk";
    public static final String DISTRICT_KEY = "district";
    public static final String SOURCE_KEY = "source";
    public static final String SOURCE_VALUE = "android";

    /* Intent extras */
    public static final String EXTRA_FROM_LOGIN = "from_login";

    /* Messages */
    public static final String LOADING_MESSAGE = "Please wait...";
    public static final String PROGRESS_MESSAGE = LOADING_MESSAGE;
    public static final String NOT_FOUND_MESSAGE = "Requested resource not found";
    public static final String SERVER_ERROR_MESSAGE = "Something went wrong at the server";
    public static final String SERVICE_UNAVAILABLE_MESSAGE = "Service unavailable, please try later";
    public static final String GATEWAY_TIMEOUT_MESSAGE = "The server took too long to answer";
    public static final String DEFAULT_ERROR_MESSAGE = "Unable to reach the server";
}
