/*
 * Lists one wallet's incoming payment requests. onCreate sets up the list and its filter field,
 * then loadRequests posts the user id and wallet() to the fund requests URL, and RequestManager
 * answers through onResult. A REQUESTS reply builds a new RequestAdapter from
 * AppData.requestItems, and any other reply shows its message in a warning. Accepting or rejecting
 * a row comes back through onComplete, which fetches the whole list again.
 */
package com.pelbero.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelbero.R;
import com.pelbero.adapter.RequestAdapter;
import com.pelbero.appsession.AppSession;
import com.pelbero.config.AppConfig;
import com.pelbero.listener.CallbackListener;
import com.pelbero.listener.ResponseListener;
import com.pelbero.requestmanager.RequestManager;
import com.pelbero.utils.AppData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import sweet.SweetAlert;

/**
 * The payment requests downline users sent for the main wallet (RequestAdapter): accept, reject and
 * filter them. Opened from AddMoneyActivity's report tile.
 */
public class FundReceivedActivity extends AppCompatActivity implements ResponseListener, CallbackListener {

    public AppSession session;
    public RecyclerView requestList;
    public RequestAdapter requestAdapter;

    /** The wallet whose requests this screen shows. */
    protected String wallet() {
        // Subclasses override only this; DMRFundReceivedActivity returns dmr.
        return "main";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fund_requests);
        session = new AppSession(this);
        session.setupWindow(getWindow(), getWindow().getDecorView());
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        requestList = findViewById(R.id.request_list);
        requestList.setLayoutManager(new LinearLayoutManager(this));
        // The filter may fire before the first reply, so the null check skips it until an adapter
        // exists.
        ReportServicesActivity.onFilter(findViewById(R.id.request_filter), text -> { if (requestAdapter != null) requestAdapter.filter(text); });
        loadRequests();
    }

    public void loadRequests() {
        Map<String, String> params = new HashMap<>();
        params.put(AppConfig.KEY_USER_ID, session.getUserId());
        params.put(AppConfig.KEY_TYPE, wallet());
        RequestManager.getInstance(this).send(this, AppConfig.URL_FUND_REQUESTS, params);
    }

    @Override
    public void onResult(String result, String message) {
        // result must be non-null, since equals is called on it.
        if (result.equals("REQUESTS")) {
            // The copy keeps later changes to the shared AppData list out of the adapter, and each
            // reply replaces the adapter.
            requestAdapter = new RequestAdapter(this, new ArrayList<>(AppData.requestItems), this);
            requestList.setAdapter(requestAdapter);
        } else {
            new SweetAlert(this, SweetAlert.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(message).show();
        }
    }

    /** A request was accepted or rejected. */
    @Override
    public void onComplete(Object result, Object message, Object data) {
        loadRequests();
    }
}
