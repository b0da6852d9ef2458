/*
 * Fetches the RBL sender and beneficiaries through RemitterRequestManager as soon as the screen
 * opens. It then shows the sender's name, mobile and monthly limit, and one list row per
 * beneficiary. The reply code decides what appears: "QR0" fills the screen from the session and
 * AppData.rblBeneficiaries, and anything else shows a warning. A tap on a row sends that
 * beneficiary's details to RBLTransferActivity and closes this screen.
 */
package com.pelbero.rbldmr.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.pelbero.R;
import com.pelbero.appsession.AppSession;
import com.pelbero.config.AppConfig;
import com.pelbero.listener.ResponseListener;
import com.pelbero.rbldmr.model.BeneficiaryDetails;
import com.pelbero.rbldmr.rblrequestmanager.RemitterRequestManager;
import com.pelbero.utils.AppData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sweet.SweetAlert;

/**
 * The RBL money transfer, from the main screen's menu: the sender, loaded through
 * RemitterRequestManager, and the sender's beneficiaries; a tap opens RBLTransferActivity for that
 * beneficiary, which comes back here.
 */
public class RBLTabsActivity extends AppCompatActivity implements ResponseListener {

    public AppSession session;
    public ListView beneficiaryList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rbltabs);
        session = new AppSession(this);
        session.setupWindow(getWindow(), getWindow().getDecorView());
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        beneficiaryList = findViewById(R.id.beneficiary_list);
        // The position indexes AppData.rblBeneficiaries directly; that holds because onResult
        // builds the rows from this same list in the same order.
        beneficiaryList.setOnItemClickListener((parent, view, position, id) -> openTransfer(AppData.rblBeneficiaries.get(position)));
        Map<String, String> params = new HashMap<>();
        params.put(AppConfig.KEY_USER_ID, session.getUserId());
        params.put("SessionID", session.getSessionId());
        // The user id goes out both as the user id and as the mobile.
        params.put("Mobile", session.getUserId());
        params.put(AppConfig.KEY_APP_TYPE, AppConfig.APP_TYPE);
        RemitterRequestManager.getInstance(this).request(this, AppConfig.ACTION_REMITTER_DETAILS, params);
    }

    @Override
    public void onResult(String result, String message) {
        // By now the session holds the sender's name, mobile and limit, which
        // RemitterRequestManager saved before it called back.
        if (result.equals("QR0")) {
            ((TextView) findViewById(R.id.sender)).setText(session.getSenderName() + " ( " + session.getSenderMobile() + " )\n"
                    + "Available Monthly Limit " + AppConfig.CURRENCY_PREFIX + session.getMonthlyLimit());
            List<String> rows = new ArrayList<>();
            for (BeneficiaryDetails beneficiary : AppData.rblBeneficiaries) {
                // Each row is two lines: the name, then the bank name and account number, e.g.
                // "A\nB 123".
                rows.add(beneficiary.getName() + "\n" + beneficiary.getBankName() + " " + beneficiary.getBankAccountNumber());
            }
            beneficiaryList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        } else {
            new SweetAlert(this, SweetAlert.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(message).show();
        }
    }

    private void openTransfer(BeneficiaryDetails beneficiary) {
        Intent intent = new Intent(this, RBLTransferActivity.class);
        // The remitter id is the sender's mobile saved in the session.
        intent.putExtra(AppConfig.KEY_REMITTER_ID, session.getSenderMobile());
        intent.putExtra(AppConfig.KEY_BENEFICIARY_ID, beneficiary.getBeneficiaryCode());
        intent.putExtra(AppConfig.KEY_BANK_NAME, beneficiary.getBankName());
        intent.putExtra(AppConfig.KEY_ACCOUNT_HOLDER, beneficiary.getName());
        intent.putExtra(AppConfig.KEY_ACCOUNT_NUMBER, beneficiary.getBankAccountNumber());
        intent.putExtra(AppConfig.KEY_IFSC, beneficiary.getBankIfscode());
        startActivity(intent);
        // Because this screen finishes, coming back here starts a fresh screen that fetches the
        // sender again.
        finish();
    }
}
