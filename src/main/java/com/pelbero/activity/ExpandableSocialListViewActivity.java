/*
 * Loads the user's recharge commission from the server and shows it as an expandable list, with
 * one group per commission entry and one child row per provider. onCreate creates the progress
 * dialog and calls fetchCommission, which posts the session id through CommissionRequest with this
 * activity as the listener. onResult then either shows an alert or calls setupList. setupList does
 * not read the response string. It reads the shared AppData.commissionList through buildGroups and
 * hands the result to ExpandableAdapter. buildGroups walks that list using running offsets kept in
 * fields, so groups must be built in order from index 0.
 */
package com.pelbero.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.pelbero.R;
import com.pelbero.appsession.AppSession;
import com.pelbero.config.AppConfig;
import com.pelbero.config.NetworkUtils;
import com.pelbero.listener.ResponseListener;
import com.pelbero.requestmanager.CommissionRequest;
import com.pelbero.utils.AppData;
import com.pelbero.view.AnimatedExpandableListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sweet.SweetAlert;

/**
 * Shows the recharge commission of each provider in an expandable list.
 */
public class ExpandableSocialListViewActivity extends AppCompatActivity implements ResponseListener {

    private Toolbar toolbar;
    private AnimatedExpandableListView expandableListView;
    private Context context;
    /**
     * Holds this activity as the ResponseListener handed to CommissionRequest; it must be assigned
     * before fetchCommission runs.
     */
    private ResponseListener listener;
    private CoordinatorLayout coordinatorLayout;
    private AppSession sessionHelper;
    private ProgressDialog progressDialog;
    /**
     * Created anew by each setupList call and attached to the list only after its groups are set.
     */
    private ExpandableAdapter adapter;
    /**
     * childStart and childEnd bound the provider indexes read for the current group. They carry
     * over from one group to the next and reset when buildGroups reaches group 0.
     */
    private int childEnd = 0;
    private int childStart = 0;
    /**
     * slabStart and slabEnd bound the slab indexes read for the current provider. They carry over
     * across providers and groups and reset only when a provider at index 0 has slabs.
     */
    private int slabEnd = 0;
    private int slabStart = 0;
    private static final String TAG = ExpandableSocialListViewActivity.class.getSimpleName();

    /**
     * When offline, only an alert is shown and no request is made, so the list stays unset until
     * the screen is opened again.
     */
    private void fetchCommission() {
        try {
            // Checking internet connection.
            if (NetworkUtils.ConnectionChecker.isConnected(getApplicationContext())) {
                // show progress dialog here
                progressDialog.setMessage(AppConfig.LOADING_MESSAGE);
                // The progress dialog must already exist here, which is why onCreate creates it
                // before calling this method.
                showProgress();

                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.KEY_SESSION_ID, sessionHelper.getSessionId());
                params.put(AppConfig.KEY_COMMON_PARAM,AppConfig.COMMON_PARAM_VALUE);

                // Request the commission details from the server
                CommissionRequest.getInstance(getApplicationContext()).serverRequest(listener, AppConfig.COMMISSION_URL, params);
            } else {
                // Calling sweet alert box for network issue.
                new SweetAlert(context, SweetAlert.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            // Report the exception to Crashlytics.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    // Called when data fetch response receive from server
    @Override
    public void onResult(String from, String response) {
        // The progress dialog is dismissed first so that it closes whatever the outcome. A null
        // from throws inside the try and is only reported.
        try {
            // Dismissing progress dialog
            hideProgress();
            // Commission details received
            if (from.equals("COMM")) {
                setupList();
            } else if (from.equals("ERROR")) {
                // For the ERROR tag the response text is shown to the user as it stands.
                new SweetAlert(context, SweetAlert.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(response)
                        .show();
            } else {
                // Any tag other than COMM or ERROR gets the generic server message.
                new SweetAlert(context, SweetAlert.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.server))
                        .show();
            }
        } catch (Exception e) {
            // Report the exception to Crashlytics.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * One list group. The title and subtitle fill the group row, and children holds ChildItem
     * objects in display order.
     */
    private static class GroupItem {
        String title, subtitle;
        List children = new ArrayList<>();
    }

    /**
     * Caches the child row's views in the row's tag, so recycled rows skip the findViewById
     * lookups.
     */
    private static class ChildHolder {
        TextView provider, percent;
        Spinner slab;
        LinearLayout layout;
    }

    /**
     * One provider row. The slabs list starts empty, so a provider without slabs still passes the
     * size check in getRealChildView.
     */
    private static class ChildItem {
        String provider, percent;
        ArrayList slabs = new ArrayList<>();
    }

    private static class GroupHolder {
        TextView name;
        TextView icon;
    }

    /**
     * Adapter for our list of {@link GroupItem}s.
     */
    private class ExpandableAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter implements View.OnClickListener {
        private LayoutInflater inflater;

        private List groups;

        public ExpandableAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public ChildItem getChild(int groupPosition, int childPosition) {
            return (ChildItem) ((GroupItem) groups.get(groupPosition)).children.get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Ids are positions, which stay stable because the groups are never changed once the
            // adapter is attached.
            return childPosition;
        }

        @Override
        public View getRealChildView(int groupPosition, final int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            // Reuses convertView and its ChildHolder when the list passes one back, and inflates a
            // new row otherwise.
            ChildHolder holder;
            ChildItem item = getChild(groupPosition, childPosition);
            GroupItem group = getGroup(groupPosition);
            if (convertView == null) {
                holder = new ChildHolder();
                convertView = inflater.inflate(R.layout.list_item_expandable_social_child, parent, false);

                holder.layout = (LinearLayout) convertView.findViewById(R.id.expandable_item_social_child_Linear);
                holder.provider = (TextView) convertView.findViewById(R.id.list_provider);
                holder.percent = (TextView) convertView.findViewById(R.id.list_percent);
                holder.slab = (Spinner) convertView.findViewById(R.id.list_slab);

                convertView.setTag(holder);
            } else {
                holder = (ChildHolder) convertView.getTag();
            }

            holder.provider.setText(item.provider);
            holder.percent.setText(item.percent);
            // With two slab strings the spinner shows three entries: the header "slab" followed by
            // the two ranges.
            if (item.slabs.size() > 0) {
                holder.slab.setVisibility(View.VISIBLE);
                // A new ArrayAdapter is set on every bind, so a recycled spinner never keeps the
                // previous provider's slabs.
                ArrayAdapter slabAdapter = new ArrayAdapter(context, android.R.layout.simple_list_item_1, item.slabs);
                slabAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
                holder.slab.setAdapter(slabAdapter);

            } else {
                // INVISIBLE rather than GONE keeps the row's width layout the same whether or not
                // slabs exist.
                holder.slab.setVisibility(View.INVISIBLE);
            }
            return convertView;
        }

        @Override
        public int getRealChildrenCount(int groupPosition) {
            return ((GroupItem) groups.get(groupPosition)).children.size();
        }

        @Override
        public GroupItem getGroup(int groupPosition) {
            return (GroupItem) groups.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return groups.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            GroupHolder holder;
            GroupItem item = getGroup(groupPosition);
            if (convertView == null) {
                holder = new GroupHolder();
                convertView = inflater.inflate(
                        R.layout.list_item_expandable_social,
                        parent, false);
                holder.name = (TextView) convertView
                        .findViewById(R.id.expandable_item_social_name);
                holder.icon = (TextView) convertView
                        .findViewById(R.id.expandable_item_social_icon);
                convertView.setTag(holder);
            } else {
                holder = (GroupHolder) convertView.getTag();
            }

            holder.name.setText(item.title);
            holder.icon.setText(item.subtitle);

            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            // True is consistent with ids being group and child positions in an unchanging list.
            return true;
        }

        @Override
        public boolean isChildSelectable(int arg0, int arg1) {
            return true;
        }

        public void setGroups(List groups) {
            this.groups = groups;
        }

        @Override
        public void onClick(View v) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expandable_list_view_social);
        new AppSession(ExpandableSocialListViewActivity.this).setupWindow(getWindow(), getWindow().getDecorView());
        context = this;
        listener = this;
        sessionHelper = new AppSession(getApplicationContext());
        coordinatorLayout = (CoordinatorLayout)findViewById(R.id.coordinator);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.recharge_commision));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                onBackPressed();
            }
        });
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        try
        {
            fetchCommission();
        } catch (Exception e) {
            // Report the exception to Crashlytics.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    // Showing Progress Dialog
    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    // Hide Progress Dialog
    private void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Builds the group and child items from the loaded commission data.
     */
    private List buildGroups(List groups) {
        try
        {
        if (AppData.commissionList != null && AppData.commissionList.size() > 0) {
            // Loop for commission providers.
            for (int i = 0; i < AppData.commissionList.size(); i++) {
                // calculate were child provider start to end
                if (i == 0) {
                    // With provider counts 3 and 2, group 0 reads indexes 0 to 2 and group 1 reads
                    // indexes 3 to 4. The offset keeps running into each group's own provider
                    // list.
                    childStart = 0;
                    childEnd = AppData.commissionList.get(i).getProviderCount();
                } else {
                    childStart = childEnd;
                    childEnd = childEnd + AppData.commissionList.get(i).getProviderCount();
                }

                // Initialize GroupItem class.
                GroupItem Item = new GroupItem();
                // Set provider name of group view
                Item.title = AppData.commissionList.get(i).getName();
                // Set slab size of group view
                Item.subtitle = AppData.commissionList.get(i).getSize();

                // logging
                if (AppConfig.DEBUG){
                    Log.e(TAG, "Commission  :: " + AppData.commissionList.get(i).getName());
                }
                if (AppConfig.DEBUG){
                    Log.e(TAG, "size  :: " + AppData.commissionList.get(i).getSize());
                }
                if (AppConfig.DEBUG){
                    Log.e(TAG, "old  :: " + childStart);
                }
                if (AppConfig.DEBUG){
                    Log.e(TAG, "new  :: " + childEnd);
                }

                // Loop for child provider.
                for (int j = childStart; j < childEnd; j++) {
                    // Initialize ChildItem class.
                    ChildItem child = new ChildItem();
                    // set provider name of child view
                    child.provider = AppData.commissionList.get(i).getProviders().get(j).getProvider();

                    // set percentage name of child view
                    if (AppData.commissionList.get(i).getProviders().get(j).isPercent()) {
                        // A percent commission of 2 is shown as " % 2". Otherwise the rupee sign
                        // is used.
                        child.percent = " % " + AppData.commissionList.get(i).getProviders().get(j).getCommission();
                    } else {
                        child.percent = " \u20B9 " + AppData.commissionList.get(i).getProviders().get(j).getCommission();
                    }

                    if (AppData.commissionList.get(i).getProviders().get(j).hasSlab()) {
                        // Replaces the default empty list so that the header and slab strings are
                        // added to a fresh list.
                        child.slabs = new ArrayList();
                        if (j == 0) {
                            // Slab offsets run like the provider offsets. If a provider at j = 0
                            // has 2 slabs it reads k = 0 to 1, and the next provider with 3 slabs
                            // reads k = 2 to 4.
                            slabStart = 0;
                            slabEnd = AppData.commissionList.get(i).getProviders().get(j).getSlabCount();
                        } else {
                            slabStart = slabEnd;
                            slabEnd = slabEnd + AppData.commissionList.get(i).getProviders().get(j).getSlabCount();
                        }
                        // set slabs of child view.
                        child.slabs.add(0, "slab");
                        // l starts at 1 because index 0 already holds the "slab" header, so the
                        // slab strings follow it in order.
                        for (int k = slabStart, l = 1; k < slabEnd; k++, l++) {
                            String unit;
                            if (AppData.commissionList.get(i).getProviders().get(j).getSlabs().get(k).getIsPercent()) {
                                unit = " % ";
                            } else {
                                unit = " \u20B9 ";
                            }
                            // A slab from 100 to 500 at 1 percent becomes "100 to 500 =  % 1".
                            String str_slabs = AppData.commissionList.get(i).getProviders().get(j).getSlabs().get(k).getFrom()
                                    + " to " + AppData.commissionList.get(i).getProviders().get(j).getSlabs().get(k).getTo()
                                    + " = " + unit + AppData.commissionList.get(i).getProviders().get(j).getSlabs().get(k).getCommission();

                            child.slabs.add(l, str_slabs);
                        }
                    }
                    Item.children.add(child);
                }
                groups.add(Item);
            }
        }

        return groups;
    } catch (Exception e) {
        // Report the exception to Crashlytics.
        FirebaseCrashlytics.getInstance().log(TAG);
        FirebaseCrashlytics.getInstance().recordException(e);
        e.printStackTrace();
        return groups;
    }
    }

    private void setupList() {
        try
        {
        // Builds the data before creating the adapter so that setGroups hands it a complete list.
        List groups = new ArrayList<>();
        groups = buildGroups(groups);
        adapter = new ExpandableAdapter(this);
        adapter.setGroups(groups);

        expandableListView = (AnimatedExpandableListView) findViewById(R.id.expandable_lv_social_list_view);
        expandableListView.setAdapter(adapter);
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                // Toggle the group with animation instead of the default handling.
                if (expandableListView.isGroupExpanded(groupPosition)) {
                    expandableListView.collapseGroupWithAnimation(groupPosition);
                } else {
                    expandableListView.expandGroupWithAnimation(groupPosition);
                }
                return true;
            }
        });
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

                // Returning false leaves child clicks to the default handling.
                return false;
            }
        });

        // The full display width is used as the list's width when placing the group indicator.
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;

        // 50dp in pixels. On a 1080px-wide screen at density 3 this gives 150, so the indicator
        // sits between 930 and 1080, at the right edge.
        int indicatorWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                50, getResources().getDisplayMetrics());
        // The bounds are start and end positions, so on a right-to-left layout the indicator sits
        // at the opposite edge.
        expandableListView.setIndicatorBoundsRelative(width - indicatorWidth,
                width);
    } catch (Exception e) {
        // Report the exception to Crashlytics.
        FirebaseCrashlytics.getInstance().log(TAG);
        FirebaseCrashlytics.getInstance().recordException(e);
        e.printStackTrace();
    }
    }

}
