/*
 * Shows a screen of customer-care numbers and, when one is tapped, passes that number as a tel:
 * URI to whatever app handles the scheme, such as the phone dialer. onCreate sets up the window
 * and the toolbar, then registers this activity as the click listener for twelve views. onClick
 * maps the tapped view's id to a fixed number. Every case builds the same kind of intent, so
 * adding a number takes a view id in the layout, a registration in onCreate and a matching case.
 * Launch failures are reported to Crashlytics and the screen stays open.
 */
package com.pelbero.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.pelbero.R;
import com.pelbero.appsession.AppSession;
import com.pelbero.config.AppConfig;

public class DthTollfreeActivity extends AppCompatActivity implements View.OnClickListener {

    private Context context;
    private Toolbar toolbar;
    private AppSession sessionHelper;
    /**
     * Passed to Crashlytics as a log line before each recorded exception, so reports can be traced
     * to this screen.
     */
    private static final String TAG = DthTollfreeActivity.class.getSimpleName();

    static {
        // Runs once, when the class is loaded and before any instance's onCreate. It lets vector
        // drawables be inflated from resources on this compat path.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the screen opens, since the screen has no text
        // input.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_dthtollfree);
        // The window set-up must come after setContentView so that the decor view it receives
        // already holds the inflated layout.
        new AppSession(DthTollfreeActivity.this).setupWindow(getWindow(), getWindow().getDecorView());
        context = this;
        // The application context is used here so that the helper does not hold a reference to
        // this activity.
        sessionHelper = new AppSession(getApplicationContext());
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(AppConfig.DTH_TOLLFREE_TITLE);
        setSupportActionBar(toolbar);
        // getSupportActionBar only returns the toolbar after setSupportActionBar has run, so this
        // line must stay below it.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Register click listeners for all toll-free numbers
        findViewById(R.id.airteldth_one).setOnClickListener(this);
        findViewById(R.id.airteldth_two).setOnClickListener(this);
        findViewById(R.id.bigtv_one).setOnClickListener(this);
        findViewById(R.id.bigtv_two).setOnClickListener(this);
        findViewById(R.id.dishtv_one).setOnClickListener(this);
        findViewById(R.id.dishtv_two).setOnClickListener(this);
        findViewById(R.id.videocon_one).setOnClickListener(this);
        findViewById(R.id.videocon_two).setOnClickListener(this);
        findViewById(R.id.sundirect_one).setOnClickListener(this);
        findViewById(R.id.sundirect_two).setOnClickListener(this);
        findViewById(R.id.tatasky_one).setOnClickListener(this);
        findViewById(R.id.tatasky_two).setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // Closes the screen directly instead of using the default back handling.
        finish();
    }

    @Override
    public void onClick(View v) {
        try{
            // Any id without a case falls through to default and does nothing, so a view that is
            // registered but has no case fails silently.
            switch (v.getId()) {

                case R.id.airteldth_one:
                    // ACTION_VIEW with a tel: URI opens the number in a dialer for the user to
                    // confirm; it does not place the call itself.
                    Intent airtelOne = new Intent(Intent.ACTION_VIEW);
                    airtelOne.setData(Uri.parse("tel:12150"));
                    // Starts the dialer in a new task rather than stacking it on this activity's
                    // task.
                    airtelOne.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(airtelOne);
                    break;

                case R.id.airteldth_two:
                    Intent airtelTwo = new Intent(Intent.ACTION_VIEW);
                    airtelTwo.setData(Uri.parse("tel:18605006500"));
                    airtelTwo.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(airtelTwo);
                    break;

                case R.id.bigtv_one:
                    Intent bigTvOne = new Intent(Intent.ACTION_VIEW);
                    bigTvOne.setData(Uri.parse("tel:18002009001"));
                    bigTvOne.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(bigTvOne);
                    break;

                case R.id.bigtv_two:
                    Intent bigTvTwo = new Intent(Intent.ACTION_VIEW);
                    bigTvTwo.setData(Uri.parse("tel:08030332249"));
                    bigTvTwo.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(bigTvTwo);
                    break;

                case R.id.dishtv_one:
                    Intent dishTvOne = new Intent(Intent.ACTION_VIEW);
                    dishTvOne.setData(Uri.parse("tel:18602583474"));
                    dishTvOne.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(dishTvOne);
                    break;

                case R.id.dishtv_two:
                    Intent dishTvTwo = new Intent(Intent.ACTION_VIEW);
                    dishTvTwo.setData(Uri.parse("tel:18002583474"));
                    dishTvTwo.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(dishTvTwo);
                    break;

                case R.id.videocon_one:
                    Intent videoconOne = new Intent(Intent.ACTION_VIEW);
                    videoconOne.setData(Uri.parse("tel:18001370444"));
                    videoconOne.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(videoconOne);
                    break;

                case R.id.videocon_two:
                    Intent videoconTwo = new Intent(Intent.ACTION_VIEW);
                    videoconTwo.setData(Uri.parse("tel:09115691156"));
                    videoconTwo.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(videoconTwo);
                    break;

                case R.id.sundirect_one:
                    Intent sunDirectOne = new Intent(Intent.ACTION_VIEW);
                    sunDirectOne.setData(Uri.parse("tel:18001037575"));
                    sunDirectOne.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(sunDirectOne);
                    break;

                case R.id.sundirect_two:
                    Intent sunDirectTwo = new Intent(Intent.ACTION_VIEW);
                    sunDirectTwo.setData(Uri.parse("tel:08213940757"));
                    sunDirectTwo.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(sunDirectTwo);
                    break;

                case R.id.tatasky_one:
                    Intent tataSkyOne = new Intent(Intent.ACTION_VIEW);
                    tataSkyOne.setData(Uri.parse("tel:18002086633"));
                    tataSkyOne.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(tataSkyOne);
                    break;

                case R.id.tatasky_two:
                    Intent tataSkyTwo = new Intent(Intent.ACTION_VIEW);
                    tataSkyTwo.setData(Uri.parse("tel:18601206633"));
                    tataSkyTwo.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(tataSkyTwo);
                    break;

                default:
                    break;
            }
        }
        catch (Exception e){
            // Catches the ActivityNotFoundException thrown when no installed app handles tel:
            // URIs, as well as any other launch failure. The tap is then ignored.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

}
