/*
 * Shows a grid of operators for one service type and, when one is tapped, opens the screen for
 * that service with the chosen operator's id, code and logo. onCreate reads the title and service
 * type from the intent extras, then calls loadOperators to filter the shared
 * AppData.operatorRecords into operatorItems. That list goes to GridAdapter, and the click handler
 * reads the tapped entry back from the same list through getItemIdAt, getItemCodeAt and
 * getItemLogoAt. The selected-operator fields hold the latest tap. Exceptions during setup or
 * lookup are printed and sent to Crashlytics instead of being rethrown, so the screen stays open.
 */
package com.pelbero.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.pelbero.R;
import com.pelbero.adapter.GridAdapter;
import com.pelbero.appsession.AppSession;
import com.pelbero.config.AppConfig;
import com.pelbero.model.GridItem;
import com.pelbero.model.OperatorRecord;
import com.pelbero.utils.AppData;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity that also implements View.OnClickListener, though its onClick body is empty; all real
 * tap handling is done by the anonymous listeners set up in onCreate.
 */
public class OperatorsActivity extends AppCompatActivity implements View.OnClickListener
{
    /**
     * Used as the Crashlytics log message in every catch block, so recorded exceptions from this
     * screen carry the same label.
     */
    public static final String logTag = "OperatorsActivity";

    /**
     * Runs once when the class is loaded, before any instance is created, so vector drawables
     * referenced from resources can be inflated by the compat library on this screen.
     */
    static
    {
         AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Holds the activity itself; the click handler casts it back to Activity to start the next
     * screen and set its transition.
     */
    public Context context;
    public Toolbar toolbar;
    public CoordinatorLayout coordinatorLayout;
    /**
     * Built from the application context in onCreate; the window setup there uses a separate local
     * AppSession built from the activity instead.
     */
    public AppSession appSession;

    public GridView gridView;
    /**
     * Raw list of GridItem objects rebuilt by loadOperators; the adapter displays it and the three
     * position getters index into it, so all three rely on it being the list the grid was given.
     */
    public List operatorItems;
    public GridAdapter operatorAdapter;

    /**
     * Defaults used when the intent has no extras; screenTitle and rechargeType are replaced from
     * the bundle when one is present, while serviceSubtype is only passed to the adapter and never
     * changed here.
     */
    public String screenTitle = "Operator";
    public String rechargeType = "Recharge";
    public String serviceSubtype = "Prepaid";

    /**
     * Values of the most recently tapped operator, empty until the first tap and overwritten on
     * each tap before being copied into the outgoing intent.
     */
    public String selectedOperatorId = "";
    public String selectedOperatorCode = "";
    public String selectedOperatorLogo = "";

    /**
     * Compared with String.equals against each record's active flag, so only a flag that is
     * exactly the string "true" passes; "TRUE", "1" or null do not.
     */
    public String onlyActiveFilter = "true";

    @Override
    public void onCreate(Bundle state)
    {
        super.onCreate(state);
        // Keeps the soft keyboard hidden when this screen opens, since it holds only a grid.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_operators);

        // This local AppSession, built on the activity, configures the window and decor view; it
        // shadows the field, which is assigned separately two lines below from the application
        // context.
        AppSession appSession = new AppSession(OperatorsActivity.this);
        appSession.setupWindow(getWindow(), getWindow().getDecorView());
        context = OperatorsActivity.this;
        this.appSession = new AppSession(getApplicationContext());

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Sets a provisional title from the default service type; it is replaced by screenTitle
        // once the extras have been read.
        toolbar.setTitle(rechargeType);
        setSupportActionBar(toolbar);
        // The back arrow and the hardware back both lead to onBackPressed, which only finishes
        // this activity.
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                onBackPressed();
            }
        });

        gridView = (GridView) findViewById(R.id.gridview);

        // Everything that depends on the extras sits in one try, so a failure here leaves the grid
        // without an adapter or click listener, but the activity still opens with its toolbar.
        try
        {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null)
            {
                // When the bundle exists but a key is missing, get returns null and that null
                // replaces the default; a value that is not a String throws ClassCastException,
                // which the catch below records.
                screenTitle = (String) bundle.get(AppConfig.EXTRA_TITLE);
                rechargeType = (String) bundle.get(AppConfig.EXTRA_SERVICE_TYPE);
            }

            toolbar.setTitle(screenTitle);
            // Must run before the adapter is built, because it assigns operatorItems, the same
            // list object the adapter and the position getters then share.
            loadOperators(rechargeType);
            operatorAdapter = new GridAdapter(context, operatorItems, serviceSubtype);
            gridView.setAdapter(operatorAdapter);

            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // Each getter returns an empty string when the list is empty or the position
                    // is out of range, so the intent may carry empty values rather than fail.
                    selectedOperatorId = getItemIdAt(position);
                    selectedOperatorCode = getItemCodeAt(position);
                    selectedOperatorLogo = getItemLogoAt(position);

                    // Branches are tested in order against the service-type constants and the
                    // first match wins; a type that matches none of them makes the tap do nothing.
                    // Every branch sends the service type, operator id, code and logo, and most
                    // branches that open DyanmicActivity also send a title.
                    if (rechargeType.equals(AppConfig.SERVICE_PREPAID))
                    {
                        // Prepaid, ROffers, DTH and DTHC each open their own dedicated screen and
                        // send no title extra.
                        Intent prepaidIntent = new Intent(context, PrepaidActivity.class);
                        prepaidIntent.putExtra(AppConfig.EXTRA_SERVICE_TYPE, rechargeType);
                        prepaidIntent.putExtra(AppConfig.EXTRA_OPERATOR_ID, selectedOperatorId);
                        prepaidIntent.putExtra(AppConfig.EXTRA_OPERATOR_CODE, selectedOperatorCode);
                        prepaidIntent.putExtra(AppConfig.EXTRA_OPERATOR_LOGO, selectedOperatorLogo);
                        ((Activity)context).startActivity(prepaidIntent);
                        ((Activity)context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    }
                    else if (rechargeType.equals(AppConfig.SERVICE_ROFFERS))
                    {
                        Intent roffersIntent = new Intent(context, ROffersActivity.class);
                        roffersIntent.putExtra(AppConfig.EXTRA_SERVICE_TYPE, rechargeType);
                        roffersIntent.putExtra(AppConfig.EXTRA_OPERATOR_ID, selectedOperatorId);
                        roffersIntent.putExtra(AppConfig.EXTRA_OPERATOR_CODE, selectedOperatorCode);
                        roffersIntent.putExtra(AppConfig.EXTRA_OPERATOR_LOGO, selectedOperatorLogo);
                        ((Activity)context).startActivity(roffersIntent);
                        ((Activity)context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    }
                    else if (rechargeType.equals(AppConfig.SERVICE_DTH))
                    {
                        Intent dthIntent = new Intent(context, DthActivity.class);
                        dthIntent.putExtra(AppConfig.EXTRA_SERVICE_TYPE, rechargeType);
                        dthIntent.putExtra(AppConfig.EXTRA_OPERATOR_ID, selectedOperatorId);
                        dthIntent.putExtra(AppConfig.EXTRA_OPERATOR_CODE, selectedOperatorCode);
                        dthIntent.putExtra(AppConfig.EXTRA_OPERATOR_LOGO, selectedOperatorLogo);
                        ((Activity)context).startActivity(dthIntent);
                        ((Activity)context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    }
                    else if (rechargeType.equals(AppConfig.SERVICE_DATACARD))
                    {
                        // Datacard and the later bill-style services share DyanmicActivity, which
                        // receives the service type together with a service-specific title string
                        // from resources.
                        Intent datacardIntent = new Intent(context, DyanmicActivity.class);
                        datacardIntent.putExtra(AppConfig.EXTRA_SERVICE_TYPE, rechargeType);
                        datacardIntent.putExtra(AppConfig.EXTRA_OPERATOR_ID, selectedOperatorId);
                        datacardIntent.putExtra(AppConfig.EXTRA_OPERATOR_CODE, selectedOperatorCode);
                        datacardIntent.putExtra(AppConfig.EXTRA_OPERATOR_LOGO, selectedOperatorLogo);
                        // The title is resolved here from a string resource, so the next screen
                        // receives ready display text rather than a resource id.
                        datacardIntent.putExtra(AppConfig.EXTRA_TITLE, context.getResources().getString(R.string.TITLE_DATACARD_HOME));

                        ((Activity)context).startActivity(datacardIntent);
                        ((Activity)context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    }
                    else if (rechargeType.equals(AppConfig.SERVICE_BROADBAND))
                    {
                        // Same pattern as datacard; only the title resource differs.
                        Intent broadbandIntent = new Intent(context, DyanmicActivity.class);
                        broadbandIntent.putExtra(AppConfig.EXTRA_SERVICE_TYPE, rechargeType);
                        broadbandIntent.putExtra(AppConfig.EXTRA_OPERATOR_ID, selectedOperatorId);
                        broadbandIntent.putExtra(AppConfig.EXTRA_OPERATOR_CODE, selectedOperatorCode);
                        broadbandIntent.putExtra(AppConfig.EXTRA_OPERATOR_LOGO, selectedOperatorLogo);
                        broadbandIntent.putExtra(AppConfig.EXTRA_TITLE, context.getResources().getString(R.string.TITLE_BROADBAND_HOME));

                        ((Activity)context).startActivity(broadbandIntent);
                        ((Activity)context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    }
                    else if (rechargeType.equals(AppConfig.SERVICE_POSTPAID))
                    {
                        // Postpaid uses the shared dynamic screen here rather than a dedicated
                        // one.
                        Intent postpaidIntent = new Intent(context, DyanmicActivity.class);
                        postpaidIntent.putExtra(AppConfig.EXTRA_SERVICE_TYPE, rechargeType);
                        postpaidIntent.putExtra(AppConfig.EXTRA_OPERATOR_ID, selectedOperatorId);
                        postpaidIntent.putExtra(AppConfig.EXTRA_OPERATOR_CODE, selectedOperatorCode);
                        postpaidIntent.putExtra(AppConfig.EXTRA_OPERATOR_LOGO, selectedOperatorLogo);
                        postpaidIntent.putExtra(AppConfig.EXTRA_TITLE, context.getResources().getString(R.string.TITLE_POSTPAID_HOME));
                        ((Activity)context).startActivity(postpaidIntent);
                        ((Activity)context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    }
                    else if (rechargeType.equals(AppConfig.SERVICE_LANDLINE))
                    {
                        Intent landlineIntent = new Intent(context, DyanmicActivity.class);
                        landlineIntent.putExtra(AppConfig.EXTRA_SERVICE_TYPE, rechargeType);
                        landlineIntent.putExtra(AppConfig.EXTRA_OPERATOR_ID, selectedOperatorId);
                        landlineIntent.putExtra(AppConfig.EXTRA_OPERATOR_CODE, selectedOperatorCode);
                        landlineIntent.putExtra(AppConfig.EXTRA_OPERATOR_LOGO, selectedOperatorLogo);
                        landlineIntent.putExtra(AppConfig.EXTRA_TITLE, context.getResources().getString(R.string.TITLE_LANDLINE_HOME));
                        ((Activity)context).startActivity(landlineIntent);
                        ((Activity)context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    }
                    else if (rechargeType.equals(AppConfig.SERVICE_ELECTRICITY))
                    {
                        // This service opens the dynamic screen without a title extra
                        Intent electricityIntent = new Intent(context, DyanmicActivity.class);
                        electricityIntent.putExtra(AppConfig.EXTRA_SERVICE_TYPE, rechargeType);
                        electricityIntent.putExtra(AppConfig.EXTRA_OPERATOR_ID, selectedOperatorId);
                        electricityIntent.putExtra(AppConfig.EXTRA_OPERATOR_CODE, selectedOperatorCode);
                        electricityIntent.putExtra(AppConfig.EXTRA_OPERATOR_LOGO, selectedOperatorLogo);
                        ((Activity)context).startActivity(electricityIntent);
                        ((Activity)context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    }
                    else if (rechargeType.equals(AppConfig.SERVICE_GAS))
                    {
                        // The gas, water, insurance, utilities, wallet, loan and FASTag branches
                        // below repeat this pattern, differing only in the title resource they
                        // send.
                        Intent gasIntent = new Intent(context, DyanmicActivity.class);
                        gasIntent.putExtra(AppConfig.EXTRA_SERVICE_TYPE, rechargeType);
                        gasIntent.putExtra(AppConfig.EXTRA_OPERATOR_ID, selectedOperatorId);
                        gasIntent.putExtra(AppConfig.EXTRA_OPERATOR_CODE, selectedOperatorCode);
                        gasIntent.putExtra(AppConfig.EXTRA_OPERATOR_LOGO, selectedOperatorLogo);
                        gasIntent.putExtra(AppConfig.EXTRA_TITLE, context.getResources().getString(R.string.TITLE_GAS_HOME));
                        ((Activity)context).startActivity(gasIntent);
                        ((Activity)context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    }
                    else if (rechargeType.equals(AppConfig.SERVICE_WATER))
                    {
                        Intent waterIntent = new Intent(context, DyanmicActivity.class);
                        waterIntent.putExtra(AppConfig.EXTRA_SERVICE_TYPE, rechargeType);
                        waterIntent.putExtra(AppConfig.EXTRA_OPERATOR_ID, selectedOperatorId);
                        waterIntent.putExtra(AppConfig.EXTRA_OPERATOR_CODE, selectedOperatorCode);
                        waterIntent.putExtra(AppConfig.EXTRA_OPERATOR_LOGO, selectedOperatorLogo);
                        waterIntent.putExtra(AppConfig.EXTRA_TITLE, context.getResources().getString(R.string.TITLE_WATER_HOME));
                        ((Activity)context).startActivity(waterIntent);
                        ((Activity)context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    }
                    else if (rechargeType.equals(AppConfig.SERVICE_INSURANCE))
                    {
                        Intent insuranceIntent = new Intent(context, DyanmicActivity.class);
                        insuranceIntent.putExtra(AppConfig.EXTRA_SERVICE_TYPE, rechargeType);
                        insuranceIntent.putExtra(AppConfig.EXTRA_OPERATOR_ID, selectedOperatorId);
                        insuranceIntent.putExtra(AppConfig.EXTRA_OPERATOR_CODE, selectedOperatorCode);
                        insuranceIntent.putExtra(AppConfig.EXTRA_OPERATOR_LOGO, selectedOperatorLogo);
                        insuranceIntent.putExtra(AppConfig.EXTRA_TITLE, context.getResources().getString(R.string.TITLE_INSURANCE_HOME));
                        ((Activity)context).startActivity(insuranceIntent);
                        ((Activity)context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    }
                    else if (rechargeType.equals(AppConfig.SERVICE_DTHC))
                    {
                        // DTHC goes to its own screen and, like the other dedicated screens, gets
                        // no title.
                        Intent dthcIntent = new Intent(context, DTHCActivity.class);
                        dthcIntent.putExtra(AppConfig.EXTRA_SERVICE_TYPE, rechargeType);
                        dthcIntent.putExtra(AppConfig.EXTRA_OPERATOR_ID, selectedOperatorId);
                        dthcIntent.putExtra(AppConfig.EXTRA_OPERATOR_CODE, selectedOperatorCode);
                        dthcIntent.putExtra(AppConfig.EXTRA_OPERATOR_LOGO, selectedOperatorLogo);
                        ((Activity)context).startActivity(dthcIntent);
                        ((Activity)context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    }
                    else if (rechargeType.equals(AppConfig.SERVICE_UTILITIES))
                    {
                        Intent utilitiesIntent = new Intent(context, DyanmicActivity.class);
                        utilitiesIntent.putExtra(AppConfig.EXTRA_SERVICE_TYPE, rechargeType);
                        utilitiesIntent.putExtra(AppConfig.EXTRA_OPERATOR_ID, selectedOperatorId);
                        utilitiesIntent.putExtra(AppConfig.EXTRA_OPERATOR_CODE, selectedOperatorCode);
                        utilitiesIntent.putExtra(AppConfig.EXTRA_OPERATOR_LOGO, selectedOperatorLogo);
                        utilitiesIntent.putExtra(AppConfig.EXTRA_TITLE, context.getResources().getString(R.string.TITLE_UTILITIES_HOME));
                        ((Activity)context).startActivity(utilitiesIntent);
                        ((Activity)context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    }
                    else if (rechargeType.equals(AppConfig.SERVICE_WALLET))
                    {
                        Intent walletIntent = new Intent(context, DyanmicActivity.class);
                        walletIntent.putExtra(AppConfig.EXTRA_SERVICE_TYPE, rechargeType);
                        walletIntent.putExtra(AppConfig.EXTRA_OPERATOR_ID, selectedOperatorId);
                        walletIntent.putExtra(AppConfig.EXTRA_OPERATOR_CODE, selectedOperatorCode);
                        walletIntent.putExtra(AppConfig.EXTRA_OPERATOR_LOGO, selectedOperatorLogo);
                        walletIntent.putExtra(AppConfig.EXTRA_TITLE, context.getResources().getString(R.string.TITLE_WALLET_HOME));
                        ((Activity)context).startActivity(walletIntent);
                        ((Activity)context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    }
                    else if (rechargeType.equals(AppConfig.SERVICE_LOAN))
                    {
                        Intent loanIntent = new Intent(context, DyanmicActivity.class);
                        loanIntent.putExtra(AppConfig.EXTRA_SERVICE_TYPE, rechargeType);
                        loanIntent.putExtra(AppConfig.EXTRA_OPERATOR_ID, selectedOperatorId);
                        loanIntent.putExtra(AppConfig.EXTRA_OPERATOR_CODE, selectedOperatorCode);
                        loanIntent.putExtra(AppConfig.EXTRA_OPERATOR_LOGO, selectedOperatorLogo);
                        loanIntent.putExtra(AppConfig.EXTRA_TITLE, context.getResources().getString(R.string.TITLE_LOAN_HOME));
                        ((Activity)context).startActivity(loanIntent);
                        ((Activity)context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    }
                    else if (rechargeType.equals(AppConfig.SERVICE_FASTAG))
                    {
                        Intent fastagIntent = new Intent(context, DyanmicActivity.class);
                        fastagIntent.putExtra(AppConfig.EXTRA_SERVICE_TYPE, rechargeType);
                        fastagIntent.putExtra(AppConfig.EXTRA_OPERATOR_ID, selectedOperatorId);
                        fastagIntent.putExtra(AppConfig.EXTRA_OPERATOR_CODE, selectedOperatorCode);
                        fastagIntent.putExtra(AppConfig.EXTRA_OPERATOR_LOGO, selectedOperatorLogo);
                        fastagIntent.putExtra(AppConfig.EXTRA_TITLE, context.getResources().getString(R.string.TITLE_FASTAG_HOME));
                        ((Activity)context).startActivity(fastagIntent);
                        ((Activity)context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    }
                }
            });
        }
        catch (Exception e)
        {
            // Setup errors are printed, tagged with logTag in Crashlytics and recorded as
            // non-fatal, leaving the activity running.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(logTag);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Finishes without calling super, so back always closes just this screen and returns to the
     * one that launched it.
     */
    @Override
    public void onBackPressed()
    {
        finish();
    }

    /**
     * Required by View.OnClickListener; this body does nothing.
     */
    @Override
    public void onClick(View view)
    {
    }

    // Keeps only the operators of the given type whose active flag matches the filter
    public final List loadOperators(String rechargeType)
    {
        // Assigns a fresh list to the field before filling it, so the field and the return value
        // are the same object and any earlier contents are dropped.
        operatorItems = new ArrayList<GridItem>();
        try
        {
            // A null or empty source list leaves operatorItems empty, giving an empty grid whose
            // taps never happen.
            if (AppData.operatorRecords != null && AppData.operatorRecords.size() > 0)
            {
                for (int i = 0; i < AppData.operatorRecords.size(); i++)
                {
                    // Both checks are exact, case-sensitive string matches. For example, with
                    // records A (Prepaid, "true"), B (Prepaid, "false") and C (DTH, "true") and
                    // rechargeType Prepaid, only A is kept; a record whose type or flag is null
                    // throws here, and the items added before it stay in the list.
                    if (((OperatorRecord) AppData.operatorRecords.get(i)).getRechargeType().equals(rechargeType) &&
                            ((OperatorRecord) AppData.operatorRecords.get(i)).getActiveFlag().equals(onlyActiveFilter))
                    {
                        // Copies id, code, logo, name, active flag and recharge type into a new
                        // GridItem, so the grid works on its own objects rather than on the shared
                        // records.
                        GridItem gridItem = new GridItem();
                        gridItem.setId(((OperatorRecord) AppData.operatorRecords.get(i)).getId());
                        gridItem.setCode(((OperatorRecord) AppData.operatorRecords.get(i)).getCode());
                        gridItem.setLogo(((OperatorRecord) AppData.operatorRecords.get(i)).getLogo());
                        gridItem.setName(((OperatorRecord) AppData.operatorRecords.get(i)).getName());
                        gridItem.setActiveFlag(((OperatorRecord) AppData.operatorRecords.get(i)).getActiveFlag());
                        gridItem.setRechargeType(((OperatorRecord) AppData.operatorRecords.get(i)).getRechargeType());
                        operatorItems.add(gridItem);
                    }
                }
            }
        }
        catch (Exception e)
        {
            // Failures in the loop are recorded, and the list keeps whatever was added up to that
            // point.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(logTag);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        // Returns the field itself; onCreate ignores the return value and reads the field instead.
        return operatorItems;
    }

    /**
     * Looks up the id at a grid position in operatorItems, falling back to an empty string.
     */
    public final String getItemIdAt(int position)
    {
        String itemId = "";
        try
        {
            // A null or empty list skips the lookup and returns the empty string; a position
            // outside the list throws IndexOutOfBoundsException, which is recorded below, and the
            // empty string is still returned.
            if (operatorItems != null && operatorItems.size() > 0)
            {
                // A null id stored on the item is returned as is, and it replaces the empty
                // default.
                itemId = ((GridItem) operatorItems.get(position)).getId();
            }
        } catch (Exception e)
        {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(logTag);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return itemId;
    }

    /**
     * Same lookup and fallback as getItemIdAt, but it reads the operator code.
     */
    public final String getItemCodeAt(int position)
    {
        String itemCode = "";
        try
        {
            if (operatorItems != null && operatorItems.size() > 0)
            {
                // A position past the end, for example 5 in a list of 3, throws here and is
                // caught, so the caller gets the empty string.
                itemCode = ((GridItem) operatorItems.get(position)).getCode();
            }
        } catch (Exception e)
        {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(logTag);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return itemCode;
    }

    /**
     * Same lookup and fallback as the id and code getters, reading the logo value that is passed
     * on to the next screen.
     */
    public final String getItemLogoAt(int position)
    {
        String itemLogo = "";
        try
        {
            if (operatorItems != null && operatorItems.size() > 0)
            {
                // Returns whatever logo string the GridItem holds; this method does not interpret
                // it.
                itemLogo = ((GridItem) operatorItems.get(position)).getLogo();
            }
        } catch (Exception e)
        {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(logTag);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        // Holds either the item's logo or the empty default, never an exception, so the click
        // handler can always build its intent.
        return itemLogo;
    }
}
