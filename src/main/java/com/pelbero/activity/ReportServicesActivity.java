/*
 * Loads three report lists at once. onCreate sends the wallet history and my-requests fetches
 * through RequestManager and the recharge history through RechargeHistoryRequestManager, and each
 * reply reaches onResult with a tag. HISTORY, DOWN and MYREQ each build a fresh adapter from a
 * copy of the matching AppData list, and any other tag except ELSE shows its message in a warning.
 * Row actions come back through onCompleted and onComplete, which fetch only the list concerned
 * again.
 */
package com.pelbero.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelbero.R;
import com.pelbero.adapter.HistoryAdapter2;
import com.pelbero.adapter.MyRequestAdapter;
import com.pelbero.adapter.TransactionHistoryAdapter;
import com.pelbero.appsession.AppSession;
import com.pelbero.config.AppConfig;
import com.pelbero.listener.CallbackListener;
import com.pelbero.listener.CompletionListener;
import com.pelbero.listener.ResponseListener;
import com.pelbero.model.HistoryItem;
import com.pelbero.requestmanager.RequestManager;
import com.pelbero.requestmanager.RechargeHistoryRequestManager;
import com.pelbero.utils.AppData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import sweet.SweetAlert;

/**
 * The reports, opened from the home screen: the wallet history (HistoryAdapter2), the recharge and
 * bill history (TransactionHistoryAdapter) and the user's own payment requests (MyRequestAdapter).
 * Each list's first page comes through the request its adapter pages with; the adapters fetch the
 * next pages themselves.
 */
public class ReportServicesActivity extends AppCompatActivity implements ResponseListener, CompletionListener, CallbackListener {

    public AppSession session;
    public RecyclerView walletList, rechargeList, requestList;
    public HistoryAdapter2 walletAdapter;
    public TransactionHistoryAdapter rechargeAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reports);
        session = new AppSession(this);
        session.setupWindow(getWindow(), getWindow().getDecorView());
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        walletList = list(R.id.wallet_list);
        rechargeList = list(R.id.recharge_list);
        requestList = list(R.id.request_list);
        // Only two lists get filter fields, and each lambda skips filtering until the first reply
        // has set its adapter.
        onFilter(findViewById(R.id.wallet_filter), text -> { if (walletAdapter != null) walletAdapter.filter(text); });
        onFilter(findViewById(R.id.recharge_filter), text -> { if (rechargeAdapter != null) rechargeAdapter.filter(text); });
        // Each reply touches only its own list, so the three can come back in any order.
        loadWalletHistory();
        loadRechargeHistory();
        loadMyRequests();
    }

    private RecyclerView list(int id) {
        RecyclerView list = findViewById(id);
        list.setLayoutManager(new LinearLayoutManager(this));
        return list;
    }

    /** Filters a list by the field's text as it changes. */
    static void onFilter(EditText field, Consumer<String> filter) {
        // Package-private and static so that FundReceivedActivity can reuse it. Only
        // afterTextChanged acts, once per edit, passing the whole current text as typed, so
        // clearing the field passes an empty query.
        field.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable text) {
                filter.accept(text.toString());
            }
        });
    }

    public void loadWalletHistory() {
        Map<String, String> params = new HashMap<>();
        // The wallet history sends the session token as its user id, unlike the other two fetches,
        // which send the mobile number.
        params.put(AppConfig.KEY_USER_ID, session.getSessionId());
        // A count of 0 with empty period, category and type values matches the empty filters and
        // ALL that onResult gives HistoryAdapter2.
        params.put(AppConfig.KEY_COUNT, "0");
        params.put(AppConfig.KEY_REQUEST_TYPE, AppConfig.REQUEST_TYPE_HISTORY);
        params.put(AppConfig.KEY_PERIOD_START, "");
        params.put(AppConfig.KEY_PERIOD_END, "");
        params.put(AppConfig.KEY_CATEGORY_ID, "");
        params.put(AppConfig.KEY_TYPE_FILTER, "");
        params.put(AppConfig.KEY_ACTION, AppConfig.ACTION_FETCH);
        RequestManager.getInstance(this).send(this, AppConfig.URL_HISTORY, params);
    }

    public void loadRechargeHistory() {
        Map<String, String> params = new HashMap<>();
        params.put(AppConfig.KEY_USER_ID, session.getUserId());
        // Offset 0 asks from the start; the user id, session token and device id sent here are the
        // same ones onResult hands to TransactionHistoryAdapter.
        params.put(AppConfig.PARAM_OFFSET, "0");
        params.put(AppConfig.PARAM_DATA_TYPE, AppConfig.DATA_TYPE_RECHARGE);
        params.put(AppConfig.PARAM_ID, session.getUserId());
        params.put(AppConfig.PARAM_KEY, session.getSessionId());
        // getDeviceId saves a new id on its first call, so this fetch and the adapter see the same
        // value.
        params.put(AppConfig.PARAM_DEVICE, session.getDeviceId());
        params.put(AppConfig.KEY_COMMON_PARAM, AppConfig.COMMON_PARAM_VALUE);
        RechargeHistoryRequestManager.getInstance(this).request(this, AppConfig.RECHARGE_HISTORY_URL, params);
    }

    public void loadMyRequests() {
        Map<String, String> params = new HashMap<>();
        params.put(AppConfig.KEY_USER_ID, session.getUserId());
        RequestManager.getInstance(this).send(this, AppConfig.URL_MY_REQUESTS, params);
    }

    @Override
    public void onResult(String result, String message) {
        // result must be non-null, since equals is called on it.
        if (result.equals("HISTORY")) {
            // Set back to true on every HISTORY reply, because the flag lives in AppConfig and
            // outlives any earlier adapter; DOWN does the same for hasMoreRecharges.
            AppConfig.HAS_MORE_PAGES = true;
            // A copy, so later changes to the shared AppData list do not reach this adapter's
            // rows.
            walletAdapter = new HistoryAdapter2(this, new ArrayList<>(AppData.historyItems), this, "", "", "", "ALL");
            walletList.setAdapter(walletAdapter);
        } else if (result.equals("DOWN")) {
            AppConfig.hasMoreRecharges = true;
            rechargeAdapter = new TransactionHistoryAdapter(this, new ArrayList<>(AppData.newItems), this,
                    session.getUserId(), session.getSessionId(), session.getDeviceId());
            rechargeList.setAdapter(rechargeAdapter);
        } else if (result.equals("MYREQ")) {
            // Unpaged and unfiltered: no flag is reset, and the adapter is not kept in a field.
            requestList.setAdapter(new MyRequestAdapter(this, new ArrayList<>(AppData.paymentItems), this));
        } else if (!result.equals("ELSE")) {
            new SweetAlert(this, SweetAlert.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(message).show();
        }
    }

    /** A complaint changed a wallet history row. */
    @Override
    public void onCompleted(HistoryItem item) {
        loadWalletHistory();
    }

    /** One of the user's payment requests was deleted. */
    @Override
    public void onComplete(Object result, Object message, Object data) {
        loadMyRequests();
    }
}
