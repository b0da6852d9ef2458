/*
 * Runs the home screen. On creation it builds the session and config helpers and registers itself
 * as the shared home listener. It then inflates the layout and fills the marquee, the sales
 * targets and the last-recharge card from stored session values. It also asks for the account
 * summary and builds the service grid from session flags. Every network reply comes back through
 * onResult, keyed by a request-code string. A refresh, started from the refresh button, onAction
 * or onActivityResult, shows the loading indicator and blocks touches until onResult clears both.
 * onCreate must run before onCreateView, because the session and callback fields it sets are used
 * there.
 */
package com.pelbero.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import bannerslider.banners.Banner;
import bannerslider.banners.DrawableBanner;
import bannerslider.banners.RemoteBanner;
import bannerslider.events.OnBannerClickListener;
import bannerslider.views.BannerSlider;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.pelbero.R;
import com.pelbero.activity.CashFMoneyActivity;
import com.pelbero.activity.LoadMoneyPActivity;
import com.pelbero.activity.LoginActivity;
import com.pelbero.activity.OTPActivity;
import com.pelbero.activity.OperatorsActivity;
import com.pelbero.activity.ReportServicesActivity;
import com.pelbero.activity.ScanPayActivity;
import com.pelbero.adapter.MenuAdapter;
import com.pelbero.appsession.AppSession;
import com.pelbero.config.AppConfig;
import com.pelbero.config.NetworkUtils;
import com.pelbero.ipaydmr.activity.MoneyIPayActivity;
import com.pelbero.listener.ActionListener;
import com.pelbero.listener.ResponseListener;
import com.pelbero.machine.MachineRequest;
import com.pelbero.model.BannerItem;
import com.pelbero.model.HomeData;
import com.pelbero.model.MenuItem;
import com.pelbero.paytm.activity.AddMoneyActivity;
import com.pelbero.requestmanager.LogoutManager;
import com.pelbero.requestmanager.LoginManager;
import com.pelbero.requestmanager.SummaryRequest;
import com.pelbero.usingupi.activity.UsingMobRobUPIActivity;
import com.pelbero.usingupi.activity.UsingUPICashFreeActivity;
import com.pelbero.utils.AppData;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import sweet.SweetAlert;

/**
 * Acts as its own click handler, network reply listener and action listener, so the managers it
 * calls report back into this same instance.
 */
public class HomeFragment extends Fragment implements View.OnClickListener, ResponseListener, ActionListener {

    /**
     * Used both as the Crashlytics log line before each recorded exception and as the debug log
     * tag.
     */
    public static final String LOG_TAG = "HomeFragment";
    public TextView marqueeText;
    public AppSession appSession;
    public AppConfig appSettings;
    /**
     * Set to this fragment in onCreate and handed to every request manager, so every reply lands
     * in onResult.
     */
    public ResponseListener responseCallback;
    /**
     * pendingActionCallback is a snapshot of AppConfig.refreshListener taken in onCreate; when it
     * is null, the notify step after a successful refresh is skipped.
     */
    public ActionListener actionCallback, pendingActionCallback;
    public BannerSlider bannerSlider;
    public TextView saleTarget, totalSales, remainingTarget;
    public GridView menuGrid;
    public MenuAdapter menuAdapter;
    /**
     * Created in onCreate and not cancelable; only loadMachineStatus shows it, and onResult
     * dismisses it for any reply.
     */
    public ProgressDialog progressDialog;
    public View rootView;
    public CoordinatorLayout coordinatorLayout;
    /**
     * onActivityResult refreshes only for results that carry this request code; results with other
     * codes are ignored.
     */
    public int REQUEST_CODE = 10923;
    public String defaultValue = "0";
    public String pendingValue = "", pendingMessage = "", pendingStatus = "";
    public String statusText = "", titleText = "", subtitleText = "";
    public String balanceText = "", commissionText = "", cashbackText = "",
            referenceText = "";
    /**
     * The recharge views are looked up in onCreateView and filled again on every successful
     * refresh.
     */
    public TextView textBox, rechargeProvider, rechargeMobileNumber, rechargeAmount, rechargeTime, rechargeStatus;

    /**
     * The isShowing guard keeps a second request from calling show on a dialog that is already up.
     */
    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Refreshes the session by logging in again with the stored user id, password, device id and
     * push token. The reply goes to onResult through responseCallback. Callers make the indicator
     * visible and block touches before calling, so every path out of here must lead to something
     * that undoes that.
     */
    private void refreshData() {
        try {
            if (NetworkUtils.ConnectionChecker.isConnected(getActivity())) {
                // map to store data for sending
                Map<String, String> params = new HashMap<String, String>();
                // The same credentials go both into the form parameters and into the direct
                // arguments of the login call.
                params.put(AppConfig.PARAM_USERNAME, appSession.getUserId());
                params.put(AppConfig.PARAM_PASSWORD, appSession.getPassword());
                params.put(AppConfig.PARAM_DEVICE_ID, appSession.getDeviceId());
                params.put(AppConfig.PUSH_TOKEN_KEY, appSession.getPushToken());
                params.put(AppConfig.PARAM_DOMAIN, AppConfig.DOMAIN_NAME);

                LoginManager.getInstance(getActivity()).login(responseCallback, appSession.getUserId(), appSession.getPassword(), true, AppConfig.LOGIN_URL,
                        params);
            } else {

                // No request is sent when offline, so no reply will arrive; the loading state the
                // caller set is undone here, or the window would stay untouchable.
                rootView.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.GONE);
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                new SweetAlert(getActivity(), SweetAlert.WARNING_TYPE).setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            // Failures are only recorded and printed; the indicator and touch block are not reset
            // on this path.
            FirebaseCrashlytics.getInstance().log(LOG_TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Dismissing only when showing lets onResult call this for every reply, including replies to
     * requests that never showed the dialog.
     */
    private void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Dispatches on the request-code string from the managers: SUCCESS, LOGINOTP, 899, LOGOUT,
     * 101, FAILED and ERROR each have a branch, and any other code shows the generic server
     * message.
     */
    @Override
    public void onResult(String requestCode, String result) {
        // A reply that comes after the fragment has left its screen has nothing to update
        if (getActivity() == null) {
            return;
        }
        try {
            // The indicator, touch block and dialog are cleared up front for every code, so a
            // reply always returns the screen to an interactive state.
            rootView.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.GONE);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            hideProgress();

            // A successful login has refreshed the stored session values, so the marquee and
            // recharge card are redrawn from appSession.
            if (requestCode.equals("SUCCESS")) {

                marqueeText.setText(Html.fromHtml(appSession.getMarqueeText()));
                // A single-line TextView scrolls its marquee only while selected, so both calls
                // are needed for the text to move.
                marqueeText.setSingleLine(true);
                marqueeText.setSelected(true);


                rechargeProvider.setText(appSession.getLastRechargeProvider());
                rechargeMobileNumber.setText(appSession.getLastRechargeNumber());
                // The amount is stored without a currency sign; the prefix is added only for
                // display.
                rechargeAmount.setText(AppConfig.CURRENCY_PREFIX + appSession.getLastRechargeAmount());
                try {
                    // The stored time may hold the literal text "null" or be empty, and both leave
                    // the time blank. Otherwise the value is parsed as year-month-day, a T, then
                    // 24-hour time, and shown as short weekday, day, full month name, year and
                    // 12-hour time with an AM/PM marker.
                    if (!appSession.getLastRechargeTime().equals("null") && appSession.getLastRechargeTime().length() > 0) {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                        Date date = sdf.parse(appSession.getLastRechargeTime());
                        DateFormat format = new SimpleDateFormat("EE dd MMMM yyyy hh:mm aa");
                        rechargeTime.setText(format.format(date));
                    } else {

                        rechargeTime.setText("");
                    }

                    // Only the exact text FAILED is shown in red; every other status, including an
                    // empty one, gets the fixed green color.
                    if (appSession.getLastRechargeStatus().equals("FAILED")) {
                        rechargeStatus.setTextColor(Color.RED);
                        rechargeStatus.setText(appSession.getLastRechargeStatus());
                    } else {
                        rechargeStatus.setTextColor(Color.parseColor("#259b24"));
                        rechargeStatus.setText(appSession.getLastRechargeStatus());
                    }
                } catch (Exception e) {
                    // When parsing fails, the raw stored time is shown as is, so the card still
                    // displays something.
                    rechargeTime.setText(appSession.getLastRechargeTime());
                    FirebaseCrashlytics.getInstance().log(LOG_TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }
                if (pendingActionCallback != null) {
                    // Passes the session with null HomeData and the fixed sender and action
                    // arguments. This fragment's own onAction starts a refresh only when HomeData
                    // is non-null.
                    pendingActionCallback.onAction(appSession, null, "1", "2");
                }
            } else if (requestCode.equals("LOGINOTP")) {
                rootView.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.GONE);
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                startActivity(new Intent(getActivity(), OTPActivity.class));
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            } else if (requestCode.equals("899")) {
                // This code only triggers the banner slider setup from AppData.BANNERS; nothing
                // else on the screen changes.
                setupBanners();
            } else if (requestCode.equals("LOGOUT")) {
                // The session is reset to the default key and values before the login screen
                // opens, so the next launch does not reuse the old session.
                appSession.setSessionDefaults(AppConfig.DEFAULT_SESSION_KEY, AppConfig.DEFAULT_SESSION_VALUE, AppConfig.DEFAULT_SESSION_VALUE);
                startActivity(new Intent(getActivity(), LoginActivity.class));
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                // Concatenating with an empty string turns a null result into the text null
                // instead of throwing.
                Toast.makeText(getActivity(), "" + result, Toast.LENGTH_LONG).show();
            } else if (requestCode.equals("101")) {
                // The server's own message is shown for this code; the user stays on this screen.
                new SweetAlert(getActivity(), SweetAlert.WARNING_TYPE).setTitleText(getString(R.string.oops))
                        .setContentText(result).show();
            } else if (requestCode.equals("FAILED")) {
                rootView.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.GONE);
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                startActivity(new Intent(getActivity(), LoginActivity.class));
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            } else if (requestCode.equals("ERROR")) {
                rootView.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.GONE);
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                new SweetAlert(getActivity(), SweetAlert.WARNING_TYPE).setTitleText(getString(R.string.oops))
                        .setContentText(result).show();
            } else {
                rootView.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.GONE);
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                new SweetAlert(getActivity(), SweetAlert.WARNING_TYPE).setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.server)).show();
            }
        } catch (Exception e) {
            // If a branch throws, the loading state is still cleared so the window does not stay
            // blocked.
            rootView.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.GONE);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            FirebaseCrashlytics.getInstance().log(LOG_TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Starts a refresh only when both the session and HomeData are present. Otherwise a sender id
     * of "log" triggers a logout, and any other input does nothing. The image loader init after
     * that is guarded by isInited, so repeated calls are harmless.
     */
    @Override
    public void onAction(AppSession appSession, HomeData homeData, String senderId, String action) {
        try {
            if (appSession != null && homeData != null) {
                // Shows the indicator and blocks touches first; onResult or the offline path in
                // refreshData undoes both.
                rootView.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.VISIBLE);
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                refreshData();
            } else if (senderId.equals("log")) {
                logout();
            }

            ImageLoader imageLoader = ImageLoader.getInstance();
            if (!imageLoader.isInited())
                imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(LOG_TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Only results for REQUEST_CODE are handled, and they always end in a refresh, whatever the
     * result code was.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        try {
            if (requestCode == REQUEST_CODE) {
                if (resultCode == Activity.RESULT_OK) {
                    String result = intent.getStringExtra("result");
                    // The returned text is logged only in debug builds.
                    if (AppConfig.DEBUG) {
                        Log.e(LOG_TAG, result.toString());
                    }
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    if (intent != null) {
                        String result = intent.getStringExtra("result");
                        if (result != null && result.equalsIgnoreCase("")) {

                        }
                    }

                }
                // Runs after both the OK and the cancelled branch, so a cancelled child screen
                // still refreshes the session.
                rootView.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.VISIBLE);
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                refreshData();
            }
        } catch (Exception e) {
            // If handling throws, the loading state is cleared again, because the refresh may have
            // set it just before.
            rootView.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.GONE);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            FirebaseCrashlytics.getInstance().log(LOG_TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Handles the four views that onCreateView registers; any other id falls through the switch
     * and does nothing.
     */
    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.add_money:
                    // The add-money screen opens only when the UPI flag is the exact text "true"
                    // and the gateway keyed by this string is active; every other case shows the
                    // coming-soon toast.
                    if (appSession.getUpiEnabled().equals("true")) {
                        if (appSession.isGatewayActive("mrobo")) {
                            Intent login = new Intent(getActivity(), UsingMobRobUPIActivity.class);
                            getActivity().startActivity(login);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else {
                            Toast.makeText(getActivity(), getActivity().getString(R.string.coming_soon), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getActivity(), getActivity().getString(R.string.coming_soon), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.scanqr:
                    // Opens the scan-and-pay screen with the same slide transition used for the
                    // other screens.
                    Intent login = new Intent(getActivity(), ScanPayActivity.class);
                    getActivity().startActivity(login);
                    getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    break;

                case R.id.refresh_fab:
                    // A manual refresh blocks touches just as the other refresh triggers do, and
                    // onResult releases them.
                    rootView.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.VISIBLE);
                    getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    refreshData();
                    break;

                case R.id.fab_report:
                    // Opens the service reports screen.
                    Intent intent = new Intent(getActivity(), ReportServicesActivity.class);
                    getActivity().startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    break;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(LOG_TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Sets up state that onCreateView and the callbacks rely on. The keyboard is forced hidden on
     * the host window before super runs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);

        // AppSession and AppConfig are built from the host activity, so getActivity must already
        // be attached here.
        appSession = new AppSession(getActivity());
        appSettings = new AppConfig(getActivity());
        responseCallback = this;
        actionCallback = this;
        // setting the current listener to receive events
        AppConfig.homeListener = this;
        // Read once here; a listener registered later is not seen until the fragment is created
        // again.
        pendingActionCallback = AppConfig.refreshListener;

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);
        // The shared image loader is initialized once with default settings; isInited keeps later
        // calls from doing it again.
        ImageLoader imageLoader = ImageLoader.getInstance();
        if (!imageLoader.isInited())
            imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));

    }

    /**
     * Inflates the home layout and fills it from stored session values without waiting for the
     * network, so the screen shows the last known data at once.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_home, container, false);
        coordinatorLayout = (CoordinatorLayout) rootView.findViewById(R.id.coordinatorhome);
        // The indicator starts hidden; the refresh triggers show it.
        rootView.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.GONE);

        marqueeText = (TextView) rootView.findViewById(R.id.marqueetext);
        // The marquee first fills its parent. The posted runnable runs after layout and pins it to
        // the measured pixel size.
        marqueeText.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        // Text of length 0 or 1 hides the marquee; longer text is rendered from HTML and made to
        // scroll.
        if (appSession.getMarqueeText().length() > 1) {
            marqueeText.setText(Html.fromHtml(appSession.getMarqueeText()));
            marqueeText.setSingleLine(true);
            marqueeText.setSelected(true);
        } else {
            marqueeText.setVisibility(View.GONE);
        }
        marqueeText.post(new Runnable() {
            @Override
            public void run() {
                marqueeText.setLayoutParams(new RelativeLayout.LayoutParams(marqueeText.getWidth(), marqueeText.getHeight()));

            }
        });

        bannerSlider = (BannerSlider) rootView.findViewById(R.id.banner_slider1);
        // The summary request goes out before the rest of the views are found; its reply comes
        // back later through onResult.
        loadAccountSummary();
        textBox = (TextView) rootView.findViewById(R.id.textbox);
        // The grid has to be found before setupMenuGrid, which sets its adapter and click handler.
        menuGrid = (GridView) rootView.findViewById(R.id.gridviewtab);
        setupMenuGrid();
        textBox.setText(getString(R.string.recharge_paybills));
        saleTarget = (TextView) rootView.findViewById(R.id.saletarget);
        totalSales = (TextView) rootView.findViewById(R.id.totalsales);
        remainingTarget = (TextView) rootView.findViewById(R.id.remainingtarget);
        // Targets and sales are shown exactly as stored, with no formatting.
        saleTarget.setText(appSession.getSaleTarget());
        totalSales.setText(appSession.getTotalSales());
        remainingTarget.setText(appSession.getRemainingTarget());

        try {
            rechargeProvider = (TextView) rootView.findViewById(R.id.recharge_provider);
            rechargeProvider.setText(appSession.getLastRechargeProvider());
            rechargeMobileNumber = (TextView) rootView.findViewById(R.id.recharge_mn);
            rechargeMobileNumber.setText(appSession.getLastRechargeNumber());
            rechargeAmount = (TextView) rootView.findViewById(R.id.recharge_amount);
            rechargeAmount.setText(AppConfig.CURRENCY_PREFIX + appSession.getLastRechargeAmount());
            rechargeTime = (TextView) rootView.findViewById(R.id.recharge_time);
            rechargeStatus = (TextView) rootView.findViewById(R.id.recharge_status);
            // Same time and status rendering as the success path in onResult: a literal "null" or
            // empty time is blanked, FAILED is red and every other status is green.
            if (!appSession.getLastRechargeTime().equals("null") && appSession.getLastRechargeTime().length() > 0) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                Date date = sdf.parse(appSession.getLastRechargeTime());
                DateFormat format = new SimpleDateFormat("EE dd MMMM yyyy hh:mm aa");
                rechargeTime.setText(format.format(date));
            } else {

                rechargeTime.setText("");
            }

            if (appSession.getLastRechargeStatus().equals("FAILED")) {
                rechargeStatus.setTextColor(Color.RED);

                rechargeStatus.setText(appSession.getLastRechargeStatus());
            } else {
                rechargeStatus.setTextColor(Color.parseColor("#259b24"));

                rechargeStatus.setText(appSession.getLastRechargeStatus());
            }
        } catch (Exception e) {
            // On a parse failure the raw stored time is shown instead.
            rechargeTime.setText(appSession.getLastRechargeTime());
            FirebaseCrashlytics.getInstance().log(LOG_TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        // These four ids are exactly the cases that onClick handles.
        rootView.findViewById(R.id.add_money).setOnClickListener(this);
        rootView.findViewById(R.id.scanqr).setOnClickListener(this);
        rootView.findViewById(R.id.refresh_fab).setOnClickListener(this);
        rootView.findViewById(R.id.fab_report).setOnClickListener(this);
        return rootView;
    }

    /**
     * Ends the session on the server with the stored session id and domain; the reply goes to
     * onResult. When offline, only a warning is shown and the local session is left unchanged.
     */
    public void logout() {
        try {
            // check internet connection
            if (NetworkUtils.ConnectionChecker.isConnected(getActivity())) {
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.KEY_SESSION_ID, appSession.getSessionId());
                params.put(AppConfig.PARAM_DOMAIN, AppConfig.DOMAIN_NAME);

                LogoutManager.getInstance(getActivity()).logout(responseCallback, AppConfig.LOGOUT_URL,
                        params);

            } else {
                new SweetAlert(getActivity(), SweetAlert.WARNING_TYPE).setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn)).show();
            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(LOG_TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    /**
     * Store menu items in the grid and bind them with adapter
     */
    public final void setupMenuGrid() {
        try {
            if (!buildMenuItems().isEmpty()) {
                menuAdapter = new MenuAdapter(getActivity(), buildMenuItems(), "");
                menuGrid.setAdapter(menuAdapter);

                // define onclick event for grid menu

                menuGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        // The item list is built again on each tap and looked up by position. A
                        // tap maps to the right id only while the session flags still give the
                        // same list the adapter was built with.
                        if (buildMenuItems().get(position).getId() == 1) {
                            Intent login = new Intent(getActivity(), OperatorsActivity.class);
                            // Ids 1 to 11 and 17 to 20 all open OperatorsActivity; only the title
                            // and type extras differ.
                            login.putExtra(AppConfig.KEY_TITLE, getActivity().getResources().getString(R.string.TITLE_MOBILE_HOME));
                            login.putExtra(AppConfig.KEY_TYPE, AppConfig.TYPE_PREPAID);
                            getActivity().startActivity(login);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                        } else if (buildMenuItems().get(position).getId() == 2) {
                            Intent login = new Intent(getActivity(), OperatorsActivity.class);
                            login.putExtra(AppConfig.KEY_TITLE, getActivity().getResources().getString(R.string.TITLE_DTH_HOME));
                            login.putExtra(AppConfig.KEY_TYPE, AppConfig.TYPE_DTH);
                            getActivity().startActivity(login);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (buildMenuItems().get(position).getId() == 3) {
                            Intent login = new Intent(getActivity(), OperatorsActivity.class);
                            login.putExtra(AppConfig.KEY_TITLE, getActivity().getResources().getString(R.string.TITLE_POSTPAID_HOME));
                            login.putExtra(AppConfig.KEY_TYPE, AppConfig.TYPE_POSTPAID);
                            getActivity().startActivity(login);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (buildMenuItems().get(position).getId() == 4) {
                            Intent login = new Intent(getActivity(), OperatorsActivity.class);
                            login.putExtra(AppConfig.KEY_TITLE, getActivity().getResources().getString(R.string.TITLE_BROADBAND_HOME));
                            login.putExtra(AppConfig.KEY_TYPE, AppConfig.TYPE_BROADBAND);
                            getActivity().startActivity(login);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (buildMenuItems().get(position).getId() == 5) {
                            Intent login = new Intent(getActivity(), OperatorsActivity.class);
                            login.putExtra(AppConfig.KEY_TITLE, getActivity().getResources().getString(R.string.TITLE_LANDLINE_HOME));
                            login.putExtra(AppConfig.KEY_TYPE, AppConfig.TYPE_LANDLINE);
                            getActivity().startActivity(login);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (buildMenuItems().get(position).getId() == 6) {
                            Intent login = new Intent(getActivity(), OperatorsActivity.class);
                            login.putExtra(AppConfig.KEY_TITLE, getActivity().getResources().getString(R.string.TITLE_DATACARD_HOME));
                            login.putExtra(AppConfig.KEY_TYPE, AppConfig.TYPE_DATACARD);
                            getActivity().startActivity(login);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (buildMenuItems().get(position).getId() == 7) {
                            Intent login = new Intent(getActivity(), OperatorsActivity.class);
                            login.putExtra(AppConfig.KEY_TITLE, getActivity().getResources().getString(R.string.TITLE_DTH_CONN_HOME));
                            login.putExtra(AppConfig.KEY_TYPE, AppConfig.TYPE_DTH_CONNECTION);
                            getActivity().startActivity(login);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (buildMenuItems().get(position).getId() == 8) {
                            Intent login = new Intent(getActivity(), OperatorsActivity.class);
                            login.putExtra(AppConfig.KEY_TITLE, getActivity().getResources().getString(R.string.TITLE_ELECTRICITY_HOME));
                            login.putExtra(AppConfig.KEY_TYPE, AppConfig.TYPE_ELECTRICITY);
                            getActivity().startActivity(login);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (buildMenuItems().get(position).getId() == 9) {
                            Intent login = new Intent(getActivity(), OperatorsActivity.class);
                            login.putExtra(AppConfig.KEY_TITLE, getActivity().getResources().getString(R.string.TITLE_GAS_HOME));
                            login.putExtra(AppConfig.KEY_TYPE, AppConfig.TYPE_GAS);
                            getActivity().startActivity(login);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (buildMenuItems().get(position).getId() == 10) {
                            Intent login = new Intent(getActivity(), OperatorsActivity.class);
                            login.putExtra(AppConfig.KEY_TITLE, getActivity().getResources().getString(R.string.TITLE_WATER_HOME));
                            login.putExtra(AppConfig.KEY_TYPE, AppConfig.TYPE_WATER);
                            getActivity().startActivity(login);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (buildMenuItems().get(position).getId() == 11) {
                            Intent login = new Intent(getActivity(), OperatorsActivity.class);
                            login.putExtra(AppConfig.KEY_TITLE, getActivity().getResources().getString(R.string.TITLE_INSURANCE_HOME));
                            login.putExtra(AppConfig.KEY_TYPE, AppConfig.TYPE_INSURANCE);
                            getActivity().startActivity(login);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (buildMenuItems().get(position).getId() == 12) {
                            // Ids 12 and 21 show only the coming-soon toast.
                            Toast.makeText(getActivity(), getActivity().getString(R.string.coming_soon), Toast.LENGTH_SHORT).show();
                        } else if (buildMenuItems().get(position).getId() == 17) {
                            Intent login = new Intent(getActivity(), OperatorsActivity.class);
                            login.putExtra(AppConfig.KEY_TITLE, getActivity().getResources().getString(R.string.TITLE_LOAN_HOME));
                            login.putExtra(AppConfig.KEY_TYPE, AppConfig.TYPE_LOAN);
                            getActivity().startActivity(login);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (buildMenuItems().get(position).getId() == 18) {
                            Intent login = new Intent(getActivity(), OperatorsActivity.class);
                            login.putExtra(AppConfig.KEY_TITLE, getActivity().getResources().getString(R.string.TITLE_UTILITIES_HOME));
                            login.putExtra(AppConfig.KEY_TYPE, AppConfig.TYPE_UTILITIES);
                            getActivity().startActivity(login);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (buildMenuItems().get(position).getId() == 19) {
                            Intent login = new Intent(getActivity(), OperatorsActivity.class);
                            login.putExtra(AppConfig.KEY_TITLE, getActivity().getResources().getString(R.string.TITLE_FASTAG_HOME));
                            login.putExtra(AppConfig.KEY_TYPE, AppConfig.TYPE_FASTAG);
                            getActivity().startActivity(login);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (buildMenuItems().get(position).getId() == 20) {
                            Intent login = new Intent(getActivity(), OperatorsActivity.class);
                            login.putExtra(AppConfig.KEY_TITLE, getActivity().getResources().getString(R.string.TITLE_WALLET_HOME));
                            login.putExtra(AppConfig.KEY_TYPE, AppConfig.TYPE_WALLET);
                            getActivity().startActivity(login);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (buildMenuItems().get(position).getId() == 21) {
                            Toast.makeText(getActivity(), getActivity().getString(R.string.coming_soon), Toast.LENGTH_SHORT).show();
                        } else if (buildMenuItems().get(position).getId() == 13) {
                            // Id 13 opens the money transfer screen; its grid title comes from the
                            // session, not from resources.
                            Intent iMoneyActivity = new Intent(getActivity(), MoneyIPayActivity.class);
                            getActivity().startActivity(iMoneyActivity);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (buildMenuItems().get(position).getId() == 51) {
                            // Ids 51, 510, 54 and 55 each open a different payment screen,
                            // matching the gateway checks in buildMenuItems.
                            Intent iUPIActivity = new Intent(getActivity(), UsingUPICashFreeActivity.class);
                            getActivity().startActivity(iUPIActivity);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (buildMenuItems().get(position).getId() == 510) {
                            Intent iUPIActivity = new Intent(getActivity(), CashFMoneyActivity.class);
                            getActivity().startActivity(iUPIActivity);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (buildMenuItems().get(position).getId() == 52) {
                            // Id 52 opens no screen; it sends the machine status request, and the
                            // reply comes back through onResult.
                            loadMachineStatus();
                        } else if (buildMenuItems().get(position).getId() == 54) {
                            Intent iMoneyActivity = new Intent(getActivity(), AddMoneyActivity.class);
                            getActivity().startActivity(iMoneyActivity);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (buildMenuItems().get(position).getId() == 55) {
                            Intent iMoneyActivity = new Intent(getActivity(), LoadMoneyPActivity.class);
                            getActivity().startActivity(iMoneyActivity);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (buildMenuItems().get(position).getId() == 1003) {
                            // The config URL carries the placeholder TEXT, which is replaced with
                            // the stored support number; the result opens with ACTION_VIEW, so
                            // whichever app handles that link is launched.
                            String url = AppConfig.TALK_TO_US_URL.replace("TEXT", appSession.getSupportNumber());
                            Uri uri = Uri.parse(url);
                            Intent sendIntent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(sendIntent);
                        }
                    }
                });
            } else {

                // With no items there is nothing to tap, so the whole tab container is hidden.
                rootView.findViewById(R.id.tab).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(LOG_TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    /**
     * Shows the blocking progress dialog and posts the session id and domain to the machine status
     * URL. onResult dismisses the dialog whatever code comes back. When offline, only a warning is
     * shown and the dialog never opens.
     */
    public void loadMachineStatus() {
        try {
            // check internet connection
            if (NetworkUtils.ConnectionChecker.isConnected(getActivity())) {

                progressDialog.setMessage("Please wait Loading.....");
                showProgress();
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.KEY_SESSION_ID, appSession.getSessionId());
                params.put(AppConfig.PARAM_DOMAIN, AppConfig.DOMAIN_NAME);

                MachineRequest.getInstance(getActivity()).sendRequest(responseCallback, AppConfig.MACHINE_STATUS_URL,
                        params);

            } else {
                new SweetAlert(getActivity(), SweetAlert.WARNING_TYPE).setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn)).show();
            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(LOG_TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    /**
     * Build menu items to display in the grid
     */
    public List<MenuItem> buildMenuItems() {
        List<MenuItem> menuItems = new ArrayList<>();
        try {
            if (appSession.getUpiEnabled().equals("true")) {
                if (appSession.isGatewayActive("cashfree")) {
                    menuItems.add(new MenuItem(51, R.drawable.ic_mobrob, getResources()
                            .getString(R.string.mob_robo), "51"));
                }
            }
            // Ids 510, 54 and 55 each need the payment-gateway flag and their own gateway key to
            // be active, so several can appear at once, all with the same title.
            if (appSession.getPaymentGatewayEnabled().equals("true")) {
                if (appSession.isGatewayActive("cashfreepg")) {
                    menuItems.add(new MenuItem(510, R.drawable.ic_rupees, getResources()
                            .getString(R.string.title_nav_money), "510"));
                }
            }
            if (appSession.getPaymentGatewayEnabled().equals("true")) {
                if (appSession.isGatewayActive("paytmpg")) {
                    menuItems.add(new MenuItem(54, R.drawable.ic_rupee_circle, getResources()
                            .getString(R.string.title_nav_money), "54"));
                }
            }
            if (appSession.getPaymentGatewayEnabled().equals("true")) {
                if (appSession.isGatewayActive("payumoneypg")) {
                    menuItems.add(new MenuItem(55, R.drawable.ic_money, getResources()
                            .getString(R.string.title_nav_money), "55"));
                }
            }
            if (appSession.getRechargeEnabled().equals("true")) {
                menuItems.add(new MenuItem(1, R.drawable.ic_prepaid, getResources()
                        .getString(R.string.MOBILE_HOME), "1"));
            }
            if (appSession.getDthEnabled().equals("true")) {
                menuItems.add(new MenuItem(2, R.drawable.ic_dishtv, getResources()
                        .getString(R.string.DTH_HOME), "2"));
            }

            if (appSession.getDmrEnabled().equals("true")) {
                menuItems.add(new MenuItem(13, R.drawable.ic_home_money, appSession.getDmrTitle(),
                        "13"));
            }
            // The support entry is always added last, whatever the flags are.
            menuItems.add(new MenuItem(1003, R.drawable.ic_whatsapp, getResources()
                    .getString(R.string.talk2us), "1003"));
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(LOG_TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        // If anything above throws, the items added so far are still returned.
        return menuItems;
    }

    /**
     * Requests the account summary with the session id and domain; the reply goes to onResult.
     * When offline, a warning is shown and nothing is sent.
     */
    public void loadAccountSummary() {
        try {
            if (NetworkUtils.ConnectionChecker.isConnected(getActivity())) {

                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.KEY_SESSION_ID, appSession.getSessionId());
                params.put(AppConfig.PARAM_DOMAIN, AppConfig.DOMAIN_NAME);
                SummaryRequest.getInstance(getActivity()).sendRequest(responseCallback, AppConfig.SUMMARY_URL,
                        params);

            } else {
                new SweetAlert(getActivity(), SweetAlert.WARNING_TYPE).setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn)).show();
            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(LOG_TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    /**
     * Set up the banners shown in the slider
     */
    public final void setupBanners() {
        try {

            List<Banner> remoteBanners = new ArrayList<>();
            if (AppData.BANNERS != null && AppData.BANNERS.size() > 0) {
                // add one remote banner per stored image url
                for (int i = 0; i < AppData.BANNERS.size(); i++) {
                    // Each entry is cast to BannerItem, and spaces in its URL are encoded: "a
                    // b.png" becomes "a%20b.png".
                    remoteBanners.add(new RemoteBanner(((BannerItem) AppData.BANNERS.get(i)).getImageUrl().replaceAll(" ", "%20")));
                }
            } else {
                // fall back to the local logo banner
                remoteBanners.add(new DrawableBanner(R.drawable.logo));
            }

            // The list is built in full first so that the slider gets all banners in a single
            // call.
            bannerSlider.setBanners(remoteBanners);
            bannerSlider.setOnBannerClickListener(new OnBannerClickListener() {
                @Override
                public void onClick(int i) {
                }
            });
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(LOG_TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

}
