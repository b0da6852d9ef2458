/*
 * Shows a user's wallet transactions in a RecyclerView, one row per HistoryItem, and lets the user
 * search them, share one as text, or file a refund complaint. The rows on screen are in items,
 * which filter rebuilds from originalItems. Binding the last row asks WalletHistoryRequestManager
 * for the next page, starting at the number of rows loaded so far. Page replies and complaint
 * replies both come back through onResult, which reads a new page from AppData.historyItems,
 * updates the static AppConfig.hasMoreHistory flag and re-runs filter with the saved query. One
 * progress dialog covers both kinds of request: it is shown before each request is sent and hidden
 * when any reply arrives.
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
import com.pelbero.config.NetworkUtils;
import com.pelbero.listener.CompletionListener;
import com.pelbero.listener.ResponseListener;
import com.pelbero.model.HistoryItem;
import com.pelbero.requestmanager.WalletHistoryRequestManager;
import com.pelbero.requestmanager.ComplaintRequestManager;
import com.pelbero.utils.AppData;
import sweet.SweetAlert;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Lists wallet history rows and pages more from the server as the last row is bound. It also
 * handles refund complaints and sharing, and receives the server replies for both through
 * onResult.
 */
public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.HistoryViewHolder> implements ResponseListener {

    /**
     * Written to the Crashlytics log before each caught exception is recorded, so a report shows
     * which class it came from.
     */
    public static final String LOG_TAG = "HistoryAdapter";
    public final Context context;
    /**
     * The rows on screen. getItemCount and every bind read this list, and filter clears and
     * refills it.
     */
    public List<HistoryItem> items;
    public List<HistoryItem> initialItems;
    /**
     * Every row loaded so far, in load order. Its size is the start index sent for the next page,
     * and it is the pool that filter searches.
     */
    public List<HistoryItem> originalItems;
    /** The text filter last searched for, so that later pages are searched with it too. */
    public String query = "";
    /**
     * Called with a null argument only after a complaint reply routed as COMP. It may be null.
     */
    public CompletionListener completionListener;
    /**
     * Passed on to fetchHistory each time a page is requested.
     */
    public String ownerId, accountId, partnerId, deviceKey;
    public int pageIndex = 0;
    public ResponseListener responseListener;
    /**
     * Supplies the session id sent with every request, and the profile name and user id put into
     * shared text.
     */
    public AppSession session;
    /**
     * Shared by paging and complaint requests. Each request sets its own message before showing
     * it.
     */
    public ProgressDialog progressDialog;
    public LayoutInflater inflater;


    public HistoryAdapter(Context context, List<HistoryItem> items, CompletionListener completionListener, String ownerId, String accountId, String partnerId, String deviceKey) {
        this.context = context;
        this.items = items;
        this.completionListener = completionListener;
        // Both request managers are given this adapter as the listener, so paging and refund
        // replies all arrive in onResult.
        this.responseListener = this;
        this.ownerId = ownerId;
        this.accountId = accountId;
        this.partnerId = partnerId;
        this.deviceKey = deviceKey;
        session = new AppSession(context);
        progressDialog = new ProgressDialog(context);
        // The user cannot dismiss the dialog; only hideProgress in onResult closes it.
        progressDialog.setCancelable(false);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // These are copies, but items itself is the caller's list, so filter and paging change the
        // caller's list in place. filter always searches originalItems, to which onResult adds
        // each later page.
        originalItems = new ArrayList<>();
        originalItems.addAll(this.items);

        initialItems = new ArrayList<>();
        initialItems.addAll(this.items);
    }

    /**
     * Shows the dialog only if it is not already showing, so a request started while another is
     * pending reuses the same dialog.
     */
    private void showProgress() {
        if(!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Dismisses only when the dialog is showing, so a reply that arrives after it closed does
     * nothing here.
     */
    private void hideProgress() {
        if(progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public HistoryAdapter.HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because the RecyclerView adds the row itself. The parent is passed
        // only so the layout's own sizes apply.
        View inflatedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_history, parent, false);

        return new HistoryViewHolder(inflatedView);
    }

    @Override
    public void onBindViewHolder(HistoryViewHolder holder, int position) {
        bindItem(holder, position);
    }

    @Override
    public int getItemCount() {
        // Counts only the rows that pass the current filter, not every loaded row.
        return items.size();
    }

    // Filters items by balance, status, amount or transaction id
    public void filter(String charText) {
        try {
            // Saved first so onResult can apply it again to pages that arrive later.
            query = charText;
            // Lowercased with the device locale, as each field is below, so matching ignores case.
            String charTextLowerCase = charText.toLowerCase(Locale.getDefault());
            items.clear();
            // An empty query restores every loaded row.
            if (charTextLowerCase.length() == 0) {
                items.addAll(originalItems);
            } else
                for (HistoryItem m : originalItems) {

                    // A row is added once, by the first of the four fields whose lowercased text
                    // contains the query; the else-if chain prevents duplicates. Example: the
                    // query "pen" matches the status PENDING, so that row is added even if no
                    // other field matches.
                    if (m.getBalance().toLowerCase(Locale.getDefault())
                            .contains(charTextLowerCase)) {

                        items.add(m);
                    } else if (m.getStatus().toLowerCase(Locale.getDefault())
                            .contains(charTextLowerCase)) {

                        items.add(m);

                    } else if (m.getDeduction().toLowerCase(Locale.getDefault())
                            .contains(charTextLowerCase)) {

                        items.add(m);

                    } else if (m.getTransactionId().toLowerCase(Locale.getDefault())
                            .contains(charTextLowerCase)) {

                        items.add(m);
                    }
                }
            // Redraws the whole list, since rows can be removed or added anywhere.
            notifyDataSetChanged();
        } catch (Exception e) {
            // Any exception, such as a null field on a row, is logged and recorded here. items
            // then holds only the rows added before the exception.
            FirebaseCrashlytics.getInstance().log(LOG_TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Fills one row from items at position. It then checks whether that row is the last one and,
     * if so, may start loading the next page.
     */
    public void bindItem(HistoryViewHolder holder, final int position) {
        try {
            if (items.size() > 0 && items != null) {
                // The deduction text is parsed as a double only to choose its sign. Below zero
                // gets the negative suffix in red; zero or above gets the positive suffix in
                // green. Example: "-25" is shown as the currency prefix, -25 and the negative
                // suffix, in red. Text that is not a number throws here, and the outer catch then
                // skips the rest of this row and the paging check.
                if (Double.parseDouble(items.get(position).getDeduction()) < 0) {
                    holder.deductionView.setText(AppConfig.CURRENCY_PREFIX + items.get(position).getDeduction() + AppConfig.SUFFIX_NEGATIVE);
                    holder.deductionView.setTextColor(Color.parseColor("#FFFF0000"));
                } else {
                    holder.deductionView.setText(AppConfig.CURRENCY_PREFIX + items.get(position).getDeduction() + AppConfig.SUFFIX_POSITIVE);
                    holder.deductionView.setTextColor(Color.parseColor("#32C24D"));
                }

                holder.amountView.setText(AppConfig.CURRENCY_PREFIX + items.get(position).getBalance());
                holder.statusView.setText(items.get(position).getStatus());
                holder.summaryView.setText(items.get(position).getSummary());
                try {
                    // The literal text "null" is shown as it is, without parsing. Other text in
                    // the pattern year-month-dayThour:minute:second is shown as day-month-year,
                    // then a line break, then the hour on a 12-hour clock with minutes and the
                    // AM/PM marker.
                    if (!(items.get(position).getTime().equals("null"))) {
                        SimpleDateFormat inSDF = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                        Date time = inSDF.parse(items.get(position).getTime());
                        SimpleDateFormat outSDF = new SimpleDateFormat("dd-MM-yyyy\nhh:mm aa");
                        holder.timeView.setText(outSDF.format(time));
                    } else {
                        holder.timeView.setText(items.get(position).getTime());
                    }
                } catch (Exception ex) {
                    // Text that does not fit the input pattern is shown raw. Because this catch is
                    // the inner one, the rest of the row is still bound.
                    holder.timeView.setText(items.get(position).getTime());
                    FirebaseCrashlytics.getInstance().log(LOG_TAG);
                    FirebaseCrashlytics.getInstance().recordException(ex);
                    ex.printStackTrace();
                }
                // The action text is always set, but the button is visible only for SUCCESS and
                // PENDING. Other statuses use INVISIBLE, so the row keeps the button's space.
                if (items.get(position).getStatus().equals("SUCCESS")) {
                    holder.refundButton.setText(items.get(position).getAction());
                    holder.refundButton.setVisibility(View.VISIBLE);
                } else if (items.get(position).getStatus().equals("PENDING")) {
                    holder.refundButton.setText(items.get(position).getAction());
                    holder.refundButton.setVisibility(View.VISIBLE);
                } else {
                    holder.refundButton.setText(items.get(position).getAction());
                    holder.refundButton.setVisibility(View.INVISIBLE);
                }

                holder.shareButton.setTag(position);
                holder.refundButton.setTag(position);

            }
            // Infinite Scrolling
            if (position == getItemCount() - 1) {
                // The start index for the next page is the count of all loaded rows, not the
                // filtered count. Example: with 50 rows loaded and none filtered out, binding
                // position 49 requests the page from index "50".
                String count = Integer.toString(originalItems.size());
                if (AppConfig.hasMoreHistory) {
                    // No page is requested while fewer than 50 rows are shown, as after a
                    // narrowing filter. None is requested either once an ELSE reply has cleared
                    // hasMoreHistory.
                    if (getItemCount() >= 50) {
                        fetchHistory(count, AppConfig.HISTORY_DATE, ownerId, accountId, partnerId, deviceKey);
                    }
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(LOG_TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Holds one row's views. Its click handler reads the row at getAdapterPosition, so it acts on
     * whichever row is now at that place in items.
     */
    public class HistoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView statusView, amountView, summaryView, timeView, deductionView;
        public TextView shareButton, refundButton;

        public HistoryViewHolder(View itemView) {
            super(itemView);
            deductionView = itemView.findViewById(R.id.deduction);
            statusView = itemView.findViewById(R.id.trans_status);
            amountView = itemView.findViewById(R.id.amount);
            summaryView = itemView.findViewById(R.id.summary);
            timeView = itemView.findViewById(R.id.time);

            shareButton = itemView.findViewById(R.id.share);
            refundButton = itemView.findViewById(R.id.request_refund);


            // Both buttons send their clicks to this holder, which tells them apart by view id.
            itemView.findViewById(R.id.share).setOnClickListener(this);
            itemView.findViewById(R.id.request_refund).setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            try {
                switch (view.getId()) {
                    case R.id.request_refund:

                        // The id, action and summary are read at click time. summary and the id
                        // are final so the confirm callback can use them later.
                        final String srid = items.get(getAdapterPosition()).getTransactionId();
                        String status = items.get(getAdapterPosition()).getAction();
                        final String summary = items.get(getAdapterPosition()).getSummary();
                        // A request goes ahead only when the action text is exactly "Complain" and
                        // the transaction id is non-empty. Confirming the warning then opens the
                        // reason dialog for that id.
                        if (status.equals("Complain")) {
                            if (srid != null && srid.length() > 0) {
                                new SweetAlert(context, SweetAlert.WARNING_TYPE)
                                        .setTitleText(context.getResources().getString(R.string.are))
                                        .setContentText(context.getResources().getString(R.string.refund))
                                        .setCancelText(context.getResources().getString(R.string.no))
                                        .setConfirmText(context.getResources().getString(R.string.yes))
                                        .showCancelButton(true)
                                        .setCancelClickListener(new SweetAlert.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlert sweetAlert) {
                                                sweetAlert.dismissWithAnimation();
                                            }
                                        })
                                        .setConfirmClickListener(new SweetAlert.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlert sweetAlert) {
                                                sweetAlert.dismissWithAnimation();
                                                openComplainDialog(summary,srid);
                                            }
                                        })
                                        .show();
                            } else {
                                new SweetAlert(context, SweetAlert.WARNING_TYPE)
                                        .setTitleText(context.getResources().getString(R.string.oops))
                                        .setContentText(context.getResources().getString(R.string.req_not))
                                        .show();
                            }
                        } else {
                            // Any other action text gets the apology warning, and no request is
                            // sent.
                            new SweetAlert(context, SweetAlert.WARNING_TYPE)
                                    .setTitleText(context.getResources().getString(R.string.oops))
                                    .setContentText(context.getResources().getString(R.string.sorry))
                                    .show();
                        }
                        break;
                    case R.id.share:
                        try {
                            String name, mobile, userid, transactionTime, itemSummary, deduction, balance, transactionStatus, txnRefId;
                            name = session.getProfileName();
                            mobile = session.getUserId();
                            userid = session.getUserId();
                            // formatDate keeps the raw time when it cannot parse it, so sharing
                            // still works for odd values.
                            transactionTime = formatDate(items.get(getAdapterPosition()).getTime());
                            itemSummary = items.get(getAdapterPosition()).getSummary();
                            deduction = items.get(getAdapterPosition()).getDeduction();
                            balance = items.get(getAdapterPosition()).getBalance();
                            transactionStatus = items.get(getAdapterPosition()).getStatus();
                            txnRefId = items.get(getAdapterPosition()).getTransactionId();

                            // Builds one plain-text block with one field per line; amounts carry
                            // the currency prefix.
                            String data = "Name : " + name + " " + mobile + "\nUser ID : " + userid + "\nDate Time : " + transactionTime +
                                    "\nSummary : " + itemSummary + "\nDeduction Amount : " + AppConfig.CURRENCY_PREFIX + deduction + "\nBalance : " + AppConfig.CURRENCY_PREFIX + balance + "\nTransaction Status : " +
                                    transactionStatus + "\nTransaction ID : " + txnRefId + "\n";
                            Intent share = new Intent(Intent.ACTION_SEND);
                            share.setType("text/plain");
                            share.putExtra(Intent.EXTRA_TEXT, data);
                            // A chooser lets the user pick the sending app each time. If starting
                            // it throws, the catch below shows a centred toast instead.
                            context.startActivity(Intent.createChooser(share, "Share via"));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            Toast toast = Toast.makeText(context, context.getResources().getString(R.string.something_try), Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                        break;
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().log(LOG_TAG);
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }
        }
    }

    /**
     * Asks for the complaint reason in a dialog that only its buttons can close. A blank or
     * all-space reason shows a toast and keeps the dialog open. Otherwise the dialog closes and
     * the trimmed reason is sent with the transaction id.
     */
    public final void openComplainDialog(final String summary, final String transactionId) {
        try {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            // A transparent window background means only the layout's own shape is drawn.
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setContentView(R.layout.complain);
            final TextView summaryView = dialog.findViewById(R.id.summary);
            summaryView.setText(summary);
            final EditText reason = dialog.findViewById(R.id.input_reason);
            Button cancel = dialog.findViewById(R.id.cancel);
            cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    dialog.dismiss();
                }
            });
            Button submit = dialog.findViewById(R.id.btn_submit);
            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (reason.getText().toString().trim().length() < 1) {
                        Toast.makeText(context, context.getString(R.string.err_msg_reason), Toast.LENGTH_LONG).show();
                    } else {
                        dialog.dismiss();
                        sendRefund(transactionId, reason.getText().toString().trim());
                    }
                }
            });
            dialog.show();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(LOG_TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    // Fetch History from server
    public final void fetchHistory(String next_count, final String date, String ownerId, String accountId, String parentId, String partnerId) {
        // Posts a request for the page that starts at next_count and returns at once; the reply
        // reaches onResult through responseListener. With no connection it only shows a warning,
        // and the progress dialog is never shown.
        try {
            if (NetworkUtils.ConnectionChecker.isConnected(context)) {
                progressDialog.setMessage("Please wait loading...");
                // Placed at the bottom of the screen so the list above stays visible while the
                // next page loads.
                progressDialog.getWindow().setGravity(Gravity.BOTTOM);
                showProgress();
                String status = partnerId;
                // A partnerId of "ALL" is sent as an empty type filter; any other value is sent as
                // it is.
                if (partnerId.equals("ALL")) {
                    status = "";
                }
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.KEY_SESSION_ID, session.getSessionId());
                params.put(AppConfig.PARAM_START_INDEX, next_count);
                params.put(AppConfig.PARAM_DATE, date);
                params.put(AppConfig.PARAM_OWNER_ID, ownerId);
                params.put(AppConfig.PARAM_ACCOUNT_ID, accountId);
                params.put(AppConfig.PARAM_PARENT_ID, parentId);
                params.put(AppConfig.KEY_TYPE_FILTER, status);
                params.put(AppConfig.PARAM_DOMAIN, AppConfig.DOMAIN_NAME);

                WalletHistoryRequestManager requestManager = WalletHistoryRequestManager.getInstance(context);
                requestManager.post(responseListener, AppConfig.HISTORY_URL, params);
            } else {
                new SweetAlert(context, SweetAlert.WARNING_TYPE)
                        .setTitleText(context.getString(R.string.oops))
                        .setContentText(context.getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(LOG_TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Uses the same input pattern as bindItem but keeps the output on one line. Any parse failure,
     * including null input, returns rawDate unchanged.
     */
    private String formatDate(String rawDate) {
        try {
            SimpleDateFormat curFormater = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            Date dateObj = curFormater.parse(rawDate);
            SimpleDateFormat postFormater = new SimpleDateFormat("dd-MM-yyyy hh:mm aa");
            return postFormater.format(dateObj);
        } catch (Exception e) {
            e.printStackTrace();
            return rawDate;
        }
    }

    /**
     * Sends one complaint for second_id with remark. Like fetchHistory, it shows a warning and
     * sends nothing when offline.
     */
    public final void sendRefund(String second_id, String remark) {
        try {
            if (NetworkUtils.ConnectionChecker.isConnected(context)) {
                // Any reply is handled by onResult, which hides the dialog. A "COMP" reply then
                // notifies completionListener.
                progressDialog.setMessage(AppConfig.PLEASE_WAIT);
                showProgress();
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.KEY_SESSION_ID, session.getSessionId());
                params.put(AppConfig.PARAM_TRANSACTION_ID, second_id);
                params.put(AppConfig.KEY_REMARK, remark);
                params.put(AppConfig.PARAM_DOMAIN, AppConfig.DOMAIN_NAME);

                ComplaintRequestManager requestManager = ComplaintRequestManager.getInstance(context);
                requestManager.send(responseListener, AppConfig.REFUND_URL, params);
            } else {
                new SweetAlert(context, SweetAlert.WARNING_TYPE)
                        .setTitleText(context.getString(R.string.oops))
                        .setContentText(context.getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(LOG_TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onResult(String route, String message) {
        try {
            // Hidden first for every route, so neither the paging dialog nor the complaint dialog
            // stays up.
            hideProgress();
            if (route.equals("HISTORY")) {
                // A page with rows is appended; an empty one comes as "ELSE".
                if (AppData.historyItems.size() > 0) {
                    // New rows go after the existing ones, and re-running filter with the saved
                    // query puts the matching ones into items. A HISTORY reply with an empty list
                    // changes nothing, not even hasMoreHistory.
                    originalItems.addAll(AppData.historyItems);
                    AppConfig.hasMoreHistory = true;
                    filter(query);
                }
            } else if (route.equals("ELSE")) {
                AppConfig.hasMoreHistory = false;
            } else if (route.equals("COMP")) {
                new SweetAlert(context, SweetAlert.SUCCESS_TYPE)
                        .setTitleText(context.getString(R.string.success))
                        .setContentText(message)
                        .show();
                if(completionListener != null) {
                    completionListener.onCompleted(null);
                }
            } else if (route.equals("ERROR")) {
                new SweetAlert(context, SweetAlert.WARNING_TYPE)
                        .setTitleText(context.getString(R.string.oops))
                        .setContentText(message)
                        .show();
            } else {
                // Any route not named above gets a generic server warning, and no data changes.
                new SweetAlert(context, SweetAlert.WARNING_TYPE)
                        .setTitleText(context.getString(R.string.oops))
                        .setContentText(context.getString(R.string.server))
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(LOG_TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
}
