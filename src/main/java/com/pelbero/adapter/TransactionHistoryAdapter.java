/*
 * Shows a paged, searchable list of recharge transactions in a RecyclerView. Every loaded row is
 * kept in allItems, and filter(query) rebuilds the displayed list items from it. Binding the last
 * displayed row can call requestPage. That posts the next offset, and the response comes back
 * through onResult, which adds AppData.newItems to allItems and runs the stored query again. The
 * static AppConfig.hasMoreRecharges flag is set by onResult and read before each page request, so
 * it decides whether paging goes on. Each row's share button sends the row as plain text through a
 * chooser.
 */
package com.pelbero.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.pelbero.R;
import com.pelbero.appsession.AppSession;
import com.pelbero.config.AppConfig;
import com.pelbero.config.NetworkUtils;
import com.pelbero.listener.CompletionListener;
import com.pelbero.listener.ResponseListener;
import com.pelbero.model.TransactionModel;
import com.pelbero.requestmanager.RechargeHistoryRequestManager;
import com.pelbero.utils.AppData;
import com.pelbero.utils.ImageLoader;
import sweet.SweetAlert;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

public class TransactionHistoryAdapter extends RecyclerView.Adapter implements ResponseListener {
    /**
     * Written to the Crashlytics log before each recorded exception, so reports can be traced to
     * this adapter.
     */
    public static final String TAG = "TransactionHistoryAdapter";
    public final Context context;
    public LayoutInflater inflater;
    /**
     * Rows currently displayed. This is the same list object the caller passed in, so filter()
     * clears and refills the caller's list too.
     */
    public List items;
    /**
     * Every row loaded so far, whatever the filter. Its size is the offset sent for the next page.
     */
    public List allItems;
    /** The text filter last searched for, so that later pages are searched with it too. */
    public String query = "";
    public List snapshot;
    public CompletionListener listener;
    public int offset = 0;
    public ProgressDialog progressDialog;
    /**
     * Always this adapter, so each page response goes to onResult below.
     */
    public ResponseListener responseListener;
    public AppSession session;
    public String sessionKey;
    public String deviceId;
    public String userId;
    /**
     * The caller's list becomes both the displayed rows and the starting content of allItems.
     * userId, sessionKey and deviceId are kept for every later page request.
     */
    public TransactionHistoryAdapter(Context context, List items,
                                     CompletionListener listener, String userId, String sessionKey, String deviceId) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.responseListener = this;
        this.userId = userId;
        this.sessionKey = sessionKey;
        this.deviceId = deviceId;

        session = new AppSession(context);

        progressDialog = new ProgressDialog(context);
        // A non-cancelable dialog cannot be dismissed by the user, so it stays up until onResult
        // dismisses it.
        progressDialog.setCancelable(false);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // filter searches this copy, and onResult adds each later page to it.
        allItems = new ArrayList<>();
        allItems.addAll(this.items);
        snapshot = new ArrayList<>();
        snapshot.addAll(this.items);
    }

    /**
     * Turns a server timestamp such as "yyyy-MM-ddTHH:mm:ss" into one line with a 12-hour clock
     * and AM/PM marker, without seconds. Only the share text uses it. If parsing fails, for
     * example on the literal "null", the input is returned unchanged after the exception is
     * recorded.
     */
    private String reformatDate(String dateString) {
        try {
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            Date date = inputFormat.parse(dateString);
            SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm aa");
            return outputFormat.format(date);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            return dateString;
        }
    }

    private void dismissProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Starts a request for one page after checking connectivity. The progress dialog is shown
     * first and closed in onResult, so every request that is actually sent ends with the dialog
     * dismissed.
     */
    private void requestPage(String offset, String dataType, String userId,
                             String sessionKey, String deviceId) {
        try {
            if (NetworkUtils.ConnectionChecker.isConnected(context)) {
                progressDialog.setMessage("Please wait loading...");
                progressDialog.getWindow().setGravity(Gravity.BOTTOM);
                showProgress();
                Map<String, String> params = new HashMap<>();
                // Two user ids go out: KEY_USER_ID comes from the stored session, and PARAM_ID is
                // the userId passed in by the caller.
                params.put(AppConfig.KEY_USER_ID, session.getUserId());
                params.put(AppConfig.PARAM_OFFSET, offset);
                params.put(AppConfig.PARAM_DATA_TYPE, dataType);
                params.put(AppConfig.PARAM_ID, userId);
                params.put(AppConfig.PARAM_KEY, sessionKey);
                params.put(AppConfig.PARAM_DEVICE, deviceId);
                params.put(AppConfig.KEY_COMMON_PARAM, AppConfig.COMMON_PARAM_VALUE);
                // responseListener is this adapter, so the result arrives in onResult.
                RechargeHistoryRequestManager.getInstance(context).request(responseListener, AppConfig.RECHARGE_HISTORY_URL, params);
            } else {
                // When offline no request is sent and no dialog is shown, so the page is not
                // requested again until another last-row bind.
                new SweetAlert(context, SweetAlert.WARNING_TYPE).setTitleText(context.getString(R.string.oops)).setContentText(context.getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    private void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * Handles a page response by its status string. "DOWN" with rows appends them, "ELSE" stops
     * further paging, "ERROR" shows the server's message, and any other status shows a generic
     * server alert.
     */
    @Override
    public void onResult(String status, String result) {
        try {
            // Runs before status is read, so the dialog closes even if status is null and the
            // equals call below throws.
            dismissProgress();
            if (status.equals("DOWN")) {
                // A page with rows is appended; an empty one comes as "ELSE".
                if (AppData.newItems.size() > 0) {
                    allItems.addAll(AppData.newItems);
                    AppConfig.hasMoreRecharges = true;
                    // Reapplies the saved query so new rows show only when they match the current
                    // search. This also calls notifyDataSetChanged.
                    filter(query);
                }
            } else if (status.equals("ELSE")) {
                // Once this is false, binding the last row no longer requests more pages.
                AppConfig.hasMoreRecharges = false;
            } else if (status.equals("ERROR")) {
                new SweetAlert(context, SweetAlert.WARNING_TYPE)
                        .setTitleText(context.getString(R.string.oops))
                        .setContentText(result)
                        .show();
            } else {
                new SweetAlert(context, SweetAlert.WARNING_TYPE)
                        .setTitleText(context.getString(R.string.oops))
                        .setContentText(context.getString(R.string.server))
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds items from allItems and stores charText in query for later pages. Matching is a
     * case-insensitive substring test in the default locale. For example, "SUCC" becomes "succ"
     * and matches a status of "Success". An empty query shows every loaded row.
     */
    public void filter(String charText) {
        try {
            query = charText;
            String lowerCaseText = charText.toLowerCase(Locale.getDefault());
            // items is cleared before the loop. A missing (null) field matches nothing.
            items.clear();
            if (lowerCaseText.length() == 0) {
                items.addAll(allItems);
            } else {
                // The else-if chain stops at the first matching field (name, status, charged, txn
                // id, op txn id, req id, then number), so each row is added at most once.
                for (TransactionModel wp : (List<TransactionModel>) allItems) {
                    if (Objects.toString(wp.getName(), "").toLowerCase(Locale.getDefault()).contains(lowerCaseText)) {
                        items.add(wp);
                    } else if (Objects.toString(wp.getStatus(), "").toLowerCase(Locale.getDefault()).contains(lowerCaseText)) {
                        items.add(wp);
                    } else if (Objects.toString(wp.getCharged(), "").toLowerCase(Locale.getDefault()).contains(lowerCaseText)) {
                        items.add(wp);
                    } else if (Objects.toString(wp.getTxnId(), "").toLowerCase(Locale.getDefault()).contains(lowerCaseText)) {
                        items.add(wp);
                    } else if (Objects.toString(wp.getOpTxnId(), "").toLowerCase(Locale.getDefault()).contains(lowerCaseText)) {
                        items.add(wp);
                    } else if (Objects.toString(wp.getReqId(), "").toLowerCase(Locale.getDefault()).contains(lowerCaseText)) {
                        items.add(wp);
                    } else if (Objects.toString(wp.getNumber(), "").toLowerCase(Locale.getDefault()).contains(lowerCaseText)) {
                        items.add(wp);
                    }
                }
            }
            // A full refresh is needed because the list may have shrunk or grown by any number of
            // rows.
            notifyDataSetChanged();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Fills one row's views from items, then checks whether this is the last displayed row and the
     * next page should be requested.
     */
    public void bindTransaction(TransactionViewHolder holder, int position) {
        try {
            if (items.size() > 0 && items != null) {
                holder.nameView.setText(((TransactionModel) items.get(position)).getName());
                holder.providerView.setText(((TransactionModel) items.get(position)).getProvider() + " ( " + ((TransactionModel) items.get(position)).getType() + " ) ");
                holder.numberView.setText(((TransactionModel) items.get(position)).getNumber());
                // Charged is parsed as a double and printed back, so "10" shows as the currency
                // prefix followed by "10.0". A non-numeric value throws, and the outer catch ends
                // this bind, which also skips the paging check below.
                holder.chargedView.setText(AppConfig.CURRENCY_PREFIX + Double.valueOf(Double.parseDouble(((TransactionModel) items.get(position)).getCharged())).toString());
                holder.statusView.setText(((TransactionModel) items.get(position)).getStatus());
                // Holders are reused, so both branches must set visibility. Without the GONE
                // branch, an id from an earlier row could show on a row that has none.
                if (((TransactionModel) items.get(position)).getOpTxnId().length() > 0) {
                    holder.opTxnView.setVisibility(View.VISIBLE);
                    holder.opTxnView.setText(((TransactionModel) items.get(position)).getOpTxnId() + " ( OP Txn. ID )");
                } else {
                    holder.opTxnView.setVisibility(View.GONE);
                }
                if (((TransactionModel) items.get(position)).getTxnId().length() > 0) {
                    holder.txnIdView.setVisibility(View.VISIBLE);
                    holder.txnIdView.setText(((TransactionModel) items.get(position)).getTxnId() + " ( Txn. ID )");
                } else {
                    holder.txnIdView.setVisibility(View.GONE);
                }
                if (((TransactionModel) items.get(position)).getReqId().length() > 0) {
                    holder.reqIdView.setVisibility(View.VISIBLE);
                    holder.reqIdView.setText(((TransactionModel) items.get(position)).getReqId() + " ( Req. ID )");
                } else {
                    holder.reqIdView.setVisibility(View.GONE);
                }
                holder.amountView.setText(AppConfig.CURRENCY_PREFIX + Double.valueOf(Double.parseDouble(((TransactionModel) items.get(position)).getAmount())).toString());

                try {
                    // The logo address is the scheme, then the session's image folder, then the
                    // provider name, then the extension. A load error is caught here, so the
                    // timestamp below is skipped and the raw value is shown instead.
                    ImageLoader.load(holder.iconView, AppConfig.LOGO_URL_SCHEME + session.getImageFolder() + ((TransactionModel) items.get(position)).getProvider() + AppConfig.LOGO_EXTENSION, null);

                    // The literal "null" or an empty timestamp is shown as it is, without parsing.
                    if (!(((TransactionModel) items.get(position)).getTimestamp().equals("null") || ((TransactionModel) items.get(position)).getTimestamp().equals(""))) {
                        Date parsedTimeStamp = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(((TransactionModel) items.get(position)).getTimestamp());
                        // Date and time go on two lines. hh is the 12-hour clock, with its AM/PM
                        // marker.
                        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy\nhh:mm:ss aa");
                        holder.timeView.setText(format.format(parsedTimeStamp));
                    } else {
                        holder.timeView.setText(((TransactionModel) items.get(position)).getTimestamp());
                    }
                } catch (Exception e) {
                    // A timestamp that cannot be parsed is shown raw, so the row still displays
                    // something.
                    holder.timeView.setText(((TransactionModel) items.get(position)).getTimestamp());
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }
            }
            // Request the next page once the last row is bound
            if (position == getItemCount() - 1) {
                // The offset counts every row loaded, not only those the filter shows
                String nextOffset = Integer.toString(allItems.size());
                // getItemCount() counts filtered rows. With 50 rows loaded and a filter showing 3,
                // binding the last of the 3 requests nothing. With no filter and 50 rows, binding
                // row 49 requests offset "50".
                if (AppConfig.hasMoreRecharges && getItemCount() >= 50)
                    requestPage(nextOffset, AppConfig.DATA_TYPE_RECHARGE, userId, sessionKey, deviceId);
            }
        } catch (Exception e2) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e2);
            e2.printStackTrace();
        }
    }

    @Override
    public TransactionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot must be false because the RecyclerView attaches the row view itself.
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_down, parent, false);
        return new TransactionViewHolder(layoutView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindTransaction((TransactionViewHolder) holder, position);
    }

    public class TransactionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView iconView;
        public TextView nameView;
        public TextView providerView;
        public TextView numberView;
        public TextView chargedView;
        public TextView timeView;
        public TextView statusView;
        public TextView amountView;
        public TextView opTxnView;
        public TextView shareButton;
        public TextView txnIdView;
        public TextView reqIdView;

        /**
         * Looks up each row view once per holder, so binding does not search the view tree again.
         * Clicks on the share view are routed to onClick.
         */
        public TransactionViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.list_username);
            providerView = itemView.findViewById(R.id.list_provider);
            iconView = itemView.findViewById(R.id.icon);
            numberView = itemView.findViewById(R.id.list_mn);
            chargedView = itemView.findViewById(R.id.list_charged);
            opTxnView = itemView.findViewById(R.id.list_optrans);
            txnIdView = itemView.findViewById(R.id.list_transid);
            reqIdView = itemView.findViewById(R.id.list_reqid);
            timeView = itemView.findViewById(R.id.list_time);
            statusView = itemView.findViewById(R.id.list_status);
            amountView = itemView.findViewById(R.id.list_amt);
            shareButton = itemView.findViewById(R.id.share);

            itemView.findViewById(R.id.share).setOnClickListener(this);
        }

        /**
         * Builds a multi-line text of the row's fields and opens a share chooser.
         */
        @Override
        public void onClick(View v) {
            try {
                if (v.getId() == R.id.share) {
                    try {
                        // getAdapterPosition() indexes the current items list, so after filtering
                        // it still points at the row that was tapped. An invalid position throws,
                        // and the inner catch shows the retry toast.
                        String uname = ((TransactionModel) items.get(getAdapterPosition())).getName();
                        String uprovider = ((TransactionModel) items.get(getAdapterPosition())).getProvider();
                        String utype = ((TransactionModel) items.get(getAdapterPosition())).getType();
                        String umn = ((TransactionModel) items.get(getAdapterPosition())).getNumber();
                        String status = ((TransactionModel) items.get(getAdapterPosition())).getStatus();
                        String amount_unit = AppConfig.CURRENCY_PREFIX;
                        String amt = ((TransactionModel) items.get(getAdapterPosition())).getAmount();
                        String charged_unit = AppConfig.CURRENCY_PREFIX;
                        String charged = ((TransactionModel) items.get(getAdapterPosition())).getCharged();
                        String opid = ((TransactionModel) items.get(getAdapterPosition())).getOpTxnId();
                        String txnid = ((TransactionModel) items.get(getAdapterPosition())).getTxnId();
                        String reqid = ((TransactionModel) items.get(getAdapterPosition())).getReqId();
                        // Unlike the list view, this uses reformatDate, so the timestamp appears
                        // on one line without seconds.
                        String time = reformatDate(((TransactionModel) items.get(getAdapterPosition())).getTimestamp());
                        // Amount and charged are shared as the raw strings, not reformatted as
                        // doubles as on screen.
                        String shareBody = "Name ( ID ) : " + uname + "\nProvider ( Type ) : " + uprovider + " ( " + utype + " ) \nNumber : " + umn + "\nStatus : " + status + "\nAmount : " + amount_unit + amt + "\nAmount Charged : " + charged_unit + charged + "\nOP Txn ID : " + opid + "\nTxn ID : " + txnid + "\nReq ID : " + reqid + "\nTimestamp : " + time + "\n";
                        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                        sharingIntent.setType("text/plain");
                        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                        context.startActivity(Intent.createChooser(sharingIntent, "Share via"));
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast toast = Toast.makeText(context, context.getResources().getString(R.string.something_try), Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                }
            } catch (Exception e2) {
                FirebaseCrashlytics.getInstance().log(TAG);
                FirebaseCrashlytics.getInstance().recordException(e2);
                e2.printStackTrace();
            }
        }
    }
}
