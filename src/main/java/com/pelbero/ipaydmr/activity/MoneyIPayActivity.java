/*
 * Shows two lists, the sender's beneficiaries and the DMR transactions, each fetched through
 * RequestManager with the signed-in user's id and session id. Both fetches start in onCreate and
 * run independently, so their replies may arrive in either order. onResult tells the replies apart
 * by result code and builds a fresh adapter from a copy of the matching AppData list. The activity
 * is also the ActionListener given to BeneficiaryAdapter, and any action it receives only
 * refetches the beneficiaries.
 */
package com.pelbero.ipaydmr.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelbero.R;
import com.pelbero.appsession.AppSession;
import com.pelbero.config.AppConfig;
import com.pelbero.listener.ActionListener;
import com.pelbero.listener.ResponseListener;
import com.pelbero.model.HomeData;
import com.pelbero.requestmanager.RequestManager;
import com.pelbero.spdmr.spadapter.BeneficiaryAdapter;
import com.pelbero.spdmr.spadapter.TransactionHistoryAdapter;
import com.pelbero.utils.AppData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import sweet.SweetAlert;

/**
 * Money transfer, the home screen's DMR tile: the sender's beneficiaries (BeneficiaryAdapter, which
 * tells this screen to reload them) and the DMR transactions (TransactionHistoryAdapter).
 */
public class MoneyIPayActivity extends AppCompatActivity implements ResponseListener, ActionListener {

    public AppSession session;
    public RecyclerView beneficiaryList, transactionList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_money_transfer);
        // The session must exist before load runs, because every request reads the user and
        // session ids from it.
        session = new AppSession(this);
        session.setupWindow(getWindow(), getWindow().getDecorView());
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        beneficiaryList = findViewById(R.id.beneficiary_list);
        beneficiaryList.setLayoutManager(new LinearLayoutManager(this));
        transactionList = findViewById(R.id.transaction_list);
        transactionList.setLayoutManager(new LinearLayoutManager(this));
        // Both requests are in flight at once; neither waits for the other.
        load(AppConfig.URL_SP_BENEFICIARIES);
        load(AppConfig.URL_SP_TRANSACTIONS);
    }

    private void load(String url) {
        Map<String, String> params = new HashMap<>();
        params.put(AppConfig.KEY_USER_ID, session.getUserId());
        params.put(AppConfig.KEY_SESSION_ID, session.getSessionId());
        // This activity is the listener, so each reply comes back through onResult.
        RequestManager.getInstance(this).send(this, url, params);
    }

    @Override
    public void onResult(String result, String message) {
        if (result.equals("BENEFICIARIES")) {
            // Copying the list keeps the adapter's rows unchanged if a later reply alters or
            // replaces AppData.beneficiaryList.
            beneficiaryList.setAdapter(new BeneficiaryAdapter(this, new ArrayList<>(AppData.beneficiaryList), this, AppConfig.refreshListener));
        } else if (result.equals("DMRTRANSACTIONS")) {
            transactionList.setAdapter(new TransactionHistoryAdapter(this, new ArrayList<>(AppData.transactionList)));
        } else {
            // Any other code, such as a failed fetch of either list, shows the server's message in
            // a warning.
            new SweetAlert(this, SweetAlert.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(message).show();
        }
    }

    /** The beneficiaries changed, or the session did. */
    @Override
    public void onAction(AppSession appSession, HomeData homeData, String tag, String message) {
        load(AppConfig.URL_SP_BENEFICIARIES);
    }
}
