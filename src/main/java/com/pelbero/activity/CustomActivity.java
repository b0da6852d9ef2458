/*
 * Builds the home screen and serves as the app-wide refresh target. onCreate styles the window,
 * makes the toolbar the action bar, stores this activity in AppConfig.mainContext and
 * refreshListener, draws the title once and adds HomeFragment. onAction ignores its arguments and
 * rereads the name and balances from its own AppSession, so a caller need only save new values
 * before calling it. The menu sends logout to AppConfig.homeListener and maps the other ids to
 * screens.
 */
package com.pelbero.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.pelbero.R;
import com.pelbero.appsession.AppSession;
import com.pelbero.config.AppConfig;
import com.pelbero.fragments.HomeFragment;
import com.pelbero.listener.ActionListener;
import com.pelbero.model.HomeData;
import com.pelbero.rbldmr.activity.RBLTabsActivity;

/**
 * The main screen a login leads to: the user's name and balances over HomeFragment, and a menu of
 * the screens nothing else opens. Other screens tell it through AppConfig.refreshListener when the
 * balances changed.
 */
public class CustomActivity extends AppCompatActivity implements ActionListener {

    public AppSession appSession;
    public Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom);
        appSession = new AppSession(this);
        appSession.setupWindow(getWindow(), getWindow().getDecorView());
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // These static fields now point at this activity, and a later CustomActivity replaces
        // them.
        AppConfig.mainContext = this;
        AppConfig.refreshListener = this;
        // Fills the bar before any refresh arrives. It must follow setSupportActionBar, or
        // getSupportActionBar would be null.
        onAction(appSession, null, "", "");
        // After recreation the fragment manager restores HomeFragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.home_container, new HomeFragment()).commit();
        }
    }

    /** Shows the name and the balances the session holds now. */
    @Override
    public void onAction(AppSession session, HomeData homeData, String tag, String message) {
        getSupportActionBar().setTitle(appSession.getProfileName());
        String balances = getString(R.string.balance_main, appSession.getMainBalance());
        // Only the exact text true adds the DMR balance; false, or an unset flag read as an empty
        // string, shows the main balance alone.
        if (appSession.getDmrEnabled().equals("true")) {
            balances += getString(R.string.balance_dmr, appSession.getDmrBalance());
        }
        getSupportActionBar().setSubtitle(balances);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_logout) {
            // HomeFragment logs out for a request from "log"
            AppConfig.homeListener.onAction(appSession, null, "log", "");
            // Consumes the item so that the default handling does not run.
            return true;
        }
        Class<?> screen = id == R.id.action_change_password ? ChangePasswordActivity.class
                : id == R.id.action_contact_us ? ContactUsActivity.class
                : id == R.id.action_feedback ? FeedbackActivity.class
                : id == R.id.action_dth_tollfree ? DthTollfreeActivity.class
                : id == R.id.action_view_bill ? ViewBillActivity.class
                : id == R.id.action_bank_details ? BankDetailsActivity.class
                : id == R.id.action_credit_debit ? CreditandDebitActivity.class
                : id == R.id.action_commission ? ExpandableSocialListViewActivity.class
                : id == R.id.action_rbl_transfer ? RBLTabsActivity.class
                : null;
        // Ids not in the chain fall back to the default handling.
        if (screen == null) {
            return super.onOptionsItemSelected(item);
        }
        startActivity(new Intent(this, screen));
        return true;
    }
}
