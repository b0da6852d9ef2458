/*
 * Shows transaction history rows in a RecyclerView and supports text filtering, paging and a
 * complaint per row. bindItem fills each row. When the last shown row is bound, requestHistory
 * asks for the next page, using the number of rows already loaded as the offset. The reply reaches
 * onResult, which appends the page read from AppData.historyItems to allitems and reruns filter
 * with the saved query, so items holds only matching rows. A refund tap leads through a
 * confirmation alert and showComplainDialog to submitRequest, whose reply also reaches onResult.
 * Both requests share one ProgressDialog, and the static AppConfig.HAS_MORE_PAGES flag set in
 * onResult decides whether bindItem keeps paging.
 */
package com.pelbero.adapter;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.pelbero.R;
import com.pelbero.appsession.AppSession;
import com.pelbero.config.AppConfig;
import com.pelbero.config.NetworkUtils.ConnectionChecker;
import com.pelbero.listener.CompletionListener;
import com.pelbero.listener.ResponseListener;
import com.pelbero.model.HistoryItem;
import com.pelbero.requestmanager.RequestManager;
import com.pelbero.requestmanager.ComplaintRequestManager;
import com.pelbero.utils.AppData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import sweet.SweetAlert;

/**
 * Adapter for history rows that is also its own ResponseListener, so both page fetches and
 * complaint submissions report back to onResult. The caller's list is used directly as items and
 * is changed in place by paging and filter.
 */
public class HistoryAdapter2 extends RecyclerView.Adapter implements ResponseListener {
    /**
     * Text logged to Crashlytics just before each exception is recorded.
     */
    private static final String TAG = "HistoryAdapter2";
    /**
     * Set to this adapter in the constructor and handed to both request managers, so their replies
     * arrive in onResult.
     */
    ResponseListener mRequestHandler;
    /**
     * Supplies the session id sent with every request, and the first name, last name and user id
     * put into shared text.
     */
    AppSession session;
    private Context context;
    /**
     * One dialog serves both the page request and the complaint request; showProgress and
     * dismissProgress check isShowing, so overlapping calls do not stack it.
     */
    private ProgressDialog progressDialog;
    private LayoutInflater inflater;
    /**
     * getItemCount, bindItem and the holder's clicks all read this list, so every position refers
     * to a filtered row, not to allitems.
     */
    private List<HistoryItem> items;
    /**
     * Every row loaded so far, whether it matches the query or not; filter rebuilds items from it,
     * and its size is the next page offset.
     */
    private List<HistoryItem> allitems;
    /** The text filter last searched for, so that later pages are searched with it too. */
    private String query = "";
    private List<HistoryItem> mylist;
    /**
     * Notified after a complaint succeeds; may be null, in which case nothing is called.
     */
    private CompletionListener listener;
    /**
     * Fixed for the adapter's life and sent unchanged with every page request, so later pages keep
     * the same period, category and type.
     */
    private String periodStart, periodEnd, categoryId, typeFilter;
    private int pageOffset = 0;

    /**
     * Sends no request itself: the first page must already be in items, and further pages load
     * only when bindItem reaches the last row.
     */
    public HistoryAdapter2(Context context, List<HistoryItem> items, CompletionListener listener, String start, String end, String cat, String type) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        mRequestHandler = this;
        this.periodStart = start;
        this.periodEnd = end;
        this.categoryId = cat;
        this.typeFilter = type;

        // SESSION MANAGER
        session = new AppSession(context);

        // PROGRESS DIALOG
        progressDialog = new ProgressDialog(context);
        // Not cancelable, so the user cannot close it while a request is running; onResult
        // dismisses it.
        progressDialog.setCancelable(false);

        inflater = (LayoutInflater) this.
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Separate copies of the starting rows, so clearing items in filter does not empty the
        // source it rebuilds from. Rows appended later by paging go into allitems too.
        this.allitems = new ArrayList<HistoryItem>();
        this.allitems.addAll(items);

        this.mylist = new ArrayList<HistoryItem>();
        this.mylist.addAll(items);
    }

    /**
     * Complain is the transaction id to send. Submit goes ahead only with a non-blank reason, and
     * then passes the trimmed text to submitRequest.
     */
    private void showComplainDialog(String summary, final String complain) {
        try {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Not cancelable, so only Cancel or a successful Submit closes it.
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setContentView(R.layout.complain);

            TextView txtSummary = (TextView) dialog.findViewById(R.id.summary);
            final EditText edtReason = (EditText) dialog.findViewById(R.id.input_reason);
            Button btnCancel = (Button) dialog.findViewById(R.id.cancel);
            Button btnSubmit = (Button) dialog.findViewById(R.id.btn_submit);

            txtSummary.setText(summary);

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            btnSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A reason of three spaces trims to length 0, so the toast shows and the
                    // dialog stays open for another try.
                    if (edtReason.getText().toString().trim().length() < 1) {
                        Toast.makeText(context, context.getString(R.string.err_msg_reason), Toast.LENGTH_LONG).show();
                        return;
                    }
                    // The dialog closes before the request starts. When offline, the user then
                    // sees only the network warning and the typed reason is gone.
                    dialog.dismiss();
                    submitRequest(complain, edtReason.getText().toString().trim());
                }
            });

            dialog.show();

        } catch (Exception e) {
            // Log exception
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);

            e.printStackTrace();
        }
    }

    /**
     * Rewrites a "yyyy-MM-dd'T'HH:mm:ss" time as "dd-MM-yyyy hh:mm aa", in 12-hour form with an
     * AM/PM marker. DateFormat.parse ignores text after the seconds, such as a fraction. Null,
     * "null" or any unparsable input is returned unchanged.
     */
    private String formatDateTime(String olddate) {

        try {

            Date date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(olddate);
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy hh:mm aa");
            String newdate = sdf.format(date);

            return newdate;

        } catch (Exception e) {

            // Log exception
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);

            e.printStackTrace();
        }

        return olddate;
    }

    /**
     * Checks isShowing first, so calling it when no request is running does nothing.
     */
    private void dismissProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Offset is the count of rows already loaded, sent under KEY_COUNT. Without a connection only
     * a warning alert is shown and no progress dialog opens.
     */
    private void requestHistory(final String offset, final String req, final String start, final String end, final String category, final String ftype) {

        try {
            // CHECK CONNECTION
            if (ConnectionChecker.isConnected(context)) {
                // LOADING DIALOG (MESSAGE)
                progressDialog.setMessage("Please wait loading...");
                Window window = progressDialog.getWindow();
                // Moves the loading dialog to the bottom of the screen, which leaves the list
                // above it in view while the next page loads.
                window.setGravity(Gravity.BOTTOM);

                showProgress();
                String filter;
                // "ALL" means no type restriction and is sent as an empty string; any other value
                // goes to the server as is.
                if (ftype.equals("ALL")) {
                    filter = "";
                } else {
                    filter = ftype;
                }
                // REQUEST PARAMETERS
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.KEY_USER_ID, session.getSessionId());
                params.put(AppConfig.KEY_COUNT, offset);
                params.put(AppConfig.KEY_REQUEST_TYPE, req);
                params.put(AppConfig.KEY_PERIOD_START, start);
                params.put(AppConfig.KEY_PERIOD_END, end);
                params.put(AppConfig.KEY_CATEGORY_ID, category);
                params.put(AppConfig.KEY_TYPE_FILTER, filter);

                // ACTION TYPE
                params.put(AppConfig.KEY_ACTION, AppConfig.ACTION_FETCH);
                // The reply arrives in onResult with the "HISTORY" or "ELSE" tag.
                RequestManager.getInstance(context).send(mRequestHandler, AppConfig.URL_HISTORY, params);
            } else {
                // CONNECTION MESSAGE
                new SweetAlert(context, SweetAlert.WARNING_TYPE).setTitleText(context.getString(R.string.oops)).setContentText(context.getString(R.string.network_conn)).show();
            }

        } catch (Exception e) {
            // Log exception
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);

            e.printStackTrace();
        }
    }

    /**
     * Sends a complaint for one transaction; a successful reply arrives in onResult with the
     * "COMP" tag.
     */
    private void submitRequest(final String id, final String reason) {
        try {

            // CHECK CONNECTION
            if (ConnectionChecker.isConnected(context)) {
                // LOADING DIALOG (MESSAGE)
                progressDialog.setMessage(AppConfig.MSG_LOADING);

                showProgress();
                // REQUEST PARAMETERS
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.KEY_USER_ID, session.getSessionId());
                params.put(AppConfig.KEY_REQUEST_ID, id);
                params.put(AppConfig.KEY_REASON, reason);

                // ACTION TYPE
                params.put(AppConfig.KEY_ACTION, AppConfig.ACTION_FETCH);
                // Sent through ComplaintRequestManager, not RequestManager. The reply still comes
                // to onResult, tagged "COMP" on success or "ERROR" with the server's message.
                ComplaintRequestManager.getInstance(context).send(mRequestHandler, AppConfig.URL_SUBMIT_REQUEST, params);
            } else {
                // CONNECTION MESSAGE
                new SweetAlert(context, SweetAlert.WARNING_TYPE).setTitleText(context.getString(R.string.oops)).setContentText(context.getString(R.string.network_conn)).show();
            }

        } catch (Exception e) {
            // Log exception
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);

            e.printStackTrace();
        }
    }

    /**
     * Showing only when hidden lets a second request start while one is running without opening
     * the dialog twice.
     */
    private void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * The RESPONSE tag picks the case, and RESULT is the message text shown for "COMP" and
     * "ERROR". The progress dialog closes first whatever the tag.
     */
    @Override
    public void onResult(final String RESPONSE, final String RESULT) {

        try {
            // HIDE DIALOG
            dismissProgress();

            if (RESPONSE.equals("HISTORY")) {
                // A page with rows is appended; an empty one comes as "ELSE".
                if (AppData.historyItems.size() > 0) {
                    // For example, with 50 rows loaded and a page of 50 arriving, allitems grows
                    // to 100. With an empty query filter then shows all 100, and the next offset
                    // becomes "100". A "HISTORY" reply with no rows changes nothing.
                    allitems.addAll(AppData.historyItems);
                    AppConfig.HAS_MORE_PAGES = true;
                    filter(query);
                }

            } else if (RESPONSE.equals("ELSE")) {
                // Stops further page requests, and because the flag is static it stays off for
                // every adapter until a non-empty "HISTORY" reply sets it again.
                AppConfig.HAS_MORE_PAGES = false;

            } else if (RESPONSE.equals("COMP")) {
                new SweetAlert(context, SweetAlert.SUCCESS_TYPE).setTitleText(context.getString(R.string.success)).setContentText(RESULT).show();
                if (listener != null) {
                    // A new empty HistoryItem is passed only as a signal; it carries no data about
                    // the complaint.
                    listener.onCompleted(new HistoryItem());
                }

            } else if (RESPONSE.equals("ERROR")) {
                // Server-reported failures show the server's own text.
                new SweetAlert(context, SweetAlert.WARNING_TYPE).setTitleText(context.getString(R.string.oops)).setContentText(RESULT).show();

            } else {

                // Server or Network error
                new SweetAlert(context, SweetAlert.WARNING_TYPE).setTitleText(context.getString(R.string.oops)).setContentText(context.getString(R.string.server)).show();
            }

        } catch (Exception e) {
            // Log exception
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);

            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // Counts the filtered rows, so with an active query the last-row paging check in bindItem
        // applies to the filtered list.
        return this.items.size();
    }

    // Filter list by text
    public void filter(String charText) {
        // Rebuilds items from allitems on every call, including after each new page, so items
        // never holds stale rows.
        try {

            // Matching ignores case using the device locale. Empty text restores every loaded
            // row. A null charText throws before items is cleared, so the list is left as it was.
            query = charText;
            charText = charText.toLowerCase(Locale.getDefault());
            // This clears the caller's own list object, so the caller sees the filtered contents
            // too.
            items.clear();
            if (charText.length() == 0) {
                items.addAll(allitems);
            } else {
                // Checks balance, status, deduction and transaction id in that order and adds a
                // row at its first match, so a row matching several fields appears once. For
                // example, "succ" matches status "SUCCESS". Summary and time are not searched.
                for (HistoryItem wp : allitems) {
                    if (wp.getBalance().toLowerCase(Locale.getDefault()).contains(charText)) {
                        items.add(wp);
                    } else if (wp.getStatus().toLowerCase(Locale.getDefault()).contains(charText)) {
                        items.add(wp);
                    } else if (wp.getDeduction().toLowerCase(Locale.getDefault()).contains(charText)) {
                        items.add(wp);
                    } else if (wp.getTransactionId().toLowerCase(Locale.getDefault()).contains(charText)) {
                        items.add(wp);
                    }
                }
            }
            // Redraws every row, since the contents of items may have changed throughout.
            notifyDataSetChanged();

        } catch (Exception e) {
            // Log exception
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);

            e.printStackTrace();
        }
    }

    public void bindItem(final HistoryViewHolder itemHolder, final int position) {

        try {

            if (this.items.size() > 0 && this.items != null) {
                // A deduction below zero is shown in red with SUFFIX_NEGATIVE, and zero or above
                // in green with SUFFIX_POSITIVE. For example, "-10.5" becomes CURRENCY_PREFIX +
                // "-10.5" + SUFFIX_NEGATIVE. A deduction that is not a number goes to the outer
                // catch, so the rest of the row and the paging check are skipped.
                if (Double.parseDouble(this.items.get(position).getDeduction()) < 0.0)
                {
                    // TEXT VIEW
                    itemHolder.deductionView.setText(AppConfig.CURRENCY_PREFIX + this.items.get(position).getDeduction() + AppConfig.SUFFIX_NEGATIVE);

                    // TEXT COLOR AS RED
                    itemHolder.deductionView.setTextColor(Color.parseColor("#FFFF0000"));
                } else {
                    // TEXT VIEW
                    itemHolder.deductionView.setText(AppConfig.CURRENCY_PREFIX + this.items.get(position).getDeduction() + AppConfig.SUFFIX_POSITIVE);

                    // TEXT COLOR AS GREEN
                    itemHolder.deductionView.setTextColor(Color.parseColor("#32C24D"));
                }

                // TEXT VIEW
                itemHolder.amountView.setText(AppConfig.CURRENCY_PREFIX + this.items.get(position).getBalance());
                itemHolder.statusView.setText(this.items.get(position).getStatus());
                itemHolder.summaryView.setText(this.items.get(position).getSummary());

                try {

                    // The literal text "null" is shown as is. Other times use the same pattern as
                    // formatDateTime but with a line break between date and time, and a parse
                    // failure shows the raw text instead.
                    if (!this.items.get(position).getTime().equals("null")) {

                        Date date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(this.items.get(position).getTime());
                        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy\nhh:mm aa");
                        String newDate = sdf.format(date);

                        itemHolder.timeView.setText(newDate);
                    } else {
                        itemHolder.timeView.setText(this.items.get(position).getTime());
                    }

                } catch (Exception e) {

                    itemHolder.timeView.setText(this.items.get(position).getTime());

                    // Log exception
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);

                    e.printStackTrace();
                }
                // SHOW ACTION IF STATUS IS SUCCESS OR PENDING
                if (this.items.get(position).getStatus().equals("SUCCESS")) {
                    itemHolder.refundView.setText(this.items.get(position).getAction());
                    itemHolder.refundView.setVisibility(View.VISIBLE);
                } else if (this.items.get(position).getStatus().equals("PENDING")) {
                    itemHolder.refundView.setText(this.items.get(position).getAction());
                    itemHolder.refundView.setVisibility(View.VISIBLE);
                }
                // DONT COMPLAIN
                else {
                    itemHolder.refundView.setText(this.items.get(position).getAction());
                    itemHolder.refundView.setVisibility(View.INVISIBLE);
                }

                // BUTTONS TAG
                itemHolder.shareView.setTag(position);
                itemHolder.refundView.setTag(position);
            }

            // LOAD NEXT PAGE WHEN THE LAST ITEM IS BOUND
            if (position == getItemCount() - 1) {
                String offset = Integer.toString(allitems.size());
                if (AppConfig.HAS_MORE_PAGES && getItemCount() >= 50) {
                    requestHistory(offset, AppConfig.REQUEST_TYPE_HISTORY, periodStart, periodEnd, categoryId, typeFilter);
                }
            }

        } catch (Exception e) {
            // Log exception
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);

            e.printStackTrace();
        }
    }

    @Override
    public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, so RecyclerView attaches the row itself while the
        // parent's layout params still apply.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_history, parent, false);

        return new HistoryViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The cast holds because onCreateViewHolder creates only HistoryViewHolder instances.
        final HistoryViewHolder itemHolder = (HistoryViewHolder) holder;

        bindItem(itemHolder, position);
    }

    /**
     * An inner class, so its clicks read the adapter's items, context and session directly.
     */
    public class HistoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView deductionView, amountView, timeView, refundView, shareView, statusView, summaryView;

        public HistoryViewHolder(View itemView) {
            super(itemView);

            deductionView = (TextView) itemView.findViewById(R.id.deduction);
            statusView = (TextView) itemView.findViewById(R.id.trans_status);
            amountView = (TextView) itemView.findViewById(R.id.amount);
            summaryView = (TextView) itemView.findViewById(R.id.summary);
            timeView = (TextView) itemView.findViewById(R.id.time);
            shareView = (TextView) itemView.findViewById(R.id.share);
            refundView = (TextView) itemView.findViewById(R.id.request_refund);

            // Share and refund taps both come to onClick, which tells them apart by view id.
            itemView.findViewById(R.id.share).setOnClickListener(this);
            itemView.findViewById(R.id.request_refund).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            try {
                switch (v.getId()) {

                    case R.id.request_refund:

                        // getAdapterPosition gives the row's current place in the filtered items.
                        // If the row is no longer placed, get throws and the outer catch logs it.
                        String trans_id = items.get(getAdapterPosition()).getTransactionId();
                        String actn = items.get(getAdapterPosition()).getAction();
                        String summary = items.get(getAdapterPosition()).getSummary();

                        // Only an action of exactly "Complain" with a non-empty transaction id
                        // reaches the confirmation. Yes opens showComplainDialog and No only
                        // closes the alert; any other action shows the "sorry" alert.
                        if (actn.equals("Complain")) {
                            if (trans_id != null && trans_id.length() > 0) {


                                new SweetAlert(context, SweetAlert.WARNING_TYPE).setTitleText(context.getResources().getString(R.string.are)).setContentText(context.getResources().getString(R.string.refund)).setCancelText(context.getResources().getString(R.string.no)).setConfirmText(context.getResources().getString(R.string.yes)).showCancelButton(true).setCancelClickListener(new SweetAlert.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlert sweetAlert) {
                                        sweetAlert.dismissWithAnimation();
                                    }
                                }).setConfirmClickListener(new SweetAlert.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlert sweetAlert) {
                                        sweetAlert.dismissWithAnimation();


                                        showComplainDialog(summary, trans_id);

                                    }
                                }).show();


                            } else {
                                new SweetAlert(context, SweetAlert.WARNING_TYPE).setTitleText(context.getResources().getString(R.string.oops)).setContentText(context.getResources().getString(R.string.req_not)).show();

                            }

                        } else {
                            new SweetAlert(context, SweetAlert.WARNING_TYPE).setTitleText(context.getResources().getString(R.string.oops)).setContentText(context.getResources().getString(R.string.sorry)).show();

                        }

                        break;

                    case R.id.share:
                        try {
                            // Builds a plain-text summary of the user's name and user id from the
                            // session plus the row's fields, with the time passed through
                            // formatDateTime.
                            String fname = session.getFirstName();
                            String lname = session.getLastName();
                            String muserid = session.getUserId();

                            String formatData = "Name : " + fname + " " + lname + "\n" + "User ID : " + muserid + "\n" + "Date Time : " + formatDateTime(items.get(getAdapterPosition()).getTime()) + "\n" + "Summary : " + items.get(getAdapterPosition()).getSummary() + "\n" + "Deduction Amount : " + AppConfig.CURRENCY_PREFIX + items.get(getAdapterPosition()).getDeduction() + "\n" + "Balance : " + AppConfig.CURRENCY_PREFIX + items.get(getAdapterPosition()).getBalance() + "\n" + "Transaction Status : " + items.get(getAdapterPosition()).getStatus() + "\n" + "Transaction ID : " + items.get(getAdapterPosition()).getTransactionId() + "\n";

                            Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("text/plain");
                            intent.putExtra(Intent.EXTRA_TEXT, formatData);
                            // The chooser lets the user pick a sharing app each time. If starting
                            // it fails, a centred toast is shown and nothing is recorded to
                            // Crashlytics.
                            context.startActivity(Intent.createChooser(intent, "Share via"));
                        } catch (Exception e) {
                            e.printStackTrace();

                            Toast toast = Toast.makeText(context, context.getResources().getString(R.string.something_try), Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }

                        break;

                }

            } catch (Exception e) {
                // Log exception
                FirebaseCrashlytics.getInstance().log(TAG);
                FirebaseCrashlytics.getInstance().recordException(e);

                e.printStackTrace();
            }
        }
    }
}
