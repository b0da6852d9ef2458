/*
 * Lists incoming requests (RequestItem) in a RecyclerView with accept and reject actions and a
 * text filter. Accept first stores the row's id in pendingId and sends a transfer through
 * TransactionRequestManager; when a result with status CRDR arrives, onResult follows up with
 * updateStatus, which sends status 1 for that id through AcceptRequestManager. Reject sends status
 * 2 through RejectRequestManager. All three managers report to the one onResult, so the status
 * string alone tells which step finished, and the progress dialog is shown before each request and
 * hidden at the start of each result.
 */
package com.pelbero.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.pelbero.R;
import com.pelbero.appsession.AppSession;
import com.pelbero.config.AppConfig;
import com.pelbero.config.NetworkUtils;
import com.pelbero.listener.CallbackListener;
import com.pelbero.listener.ResponseListener;
import com.pelbero.model.RequestItem;
import com.pelbero.requestmanager.RejectRequestManager;
import com.pelbero.requestmanager.AcceptRequestManager;
import com.pelbero.requestmanager.TransactionRequestManager;
import sweet.SweetAlert;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

public class RequestAdapter extends RecyclerView.Adapter implements ResponseListener {

    public final Context context;
    /**
     * The live list the RecyclerView shows; filter clears and refills it in place, and since it is
     * the caller's list by reference, the caller sees those changes too.
     */
    public List items;
    /**
     * Id of the request whose accept transfer is in flight; set on accept confirm and read when a
     * CRDR result arrives.
     */
    public String pendingId=null;
    public int counter=0;
    public ProgressDialog pDialog;
    public AppSession session;
    /**
     * allItems is a one-time copy made in the constructor and is the source filter draws from, so
     * items added to the caller's list later never come back after a filter.
     */
    public List allItems;
    public List itemsCopy;
    /**
     * This adapter itself, passed to every request manager so all results reach onResult.
     */
    public ResponseListener mListener;
    public LayoutInflater inflater;
    public CallbackListener mCallback;
    public static final String TAG = "RequestAdapter";

    public RequestAdapter(Context context, List items, CallbackListener mCallback) {
        this.context = context;
        this.items = items;
        this.mListener = this;
        this.mCallback= mCallback;
        session = new AppSession(context);
        pDialog = new ProgressDialog(context);
        pDialog.setCancelable(false);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        allItems = new ArrayList();
        allItems.addAll(items);
        itemsCopy = new ArrayList();
        itemsCopy.addAll(items);
    }

    private void showProgress() {
        // Avoids calling show on a dialog that is already visible.
        if (!pDialog.isShowing())
            pDialog.show();
    }

    // Close Progress Dialog
    private void hideProgress() {
        // Dismisses only a visible dialog, so results arriving with no progress up do nothing
        // here.
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    @Override
    public void onResult(String status, String message) {
        try {
            // Hiding must come before the branches: the CRDR branch calls updateStatus, which
            // shows the dialog again, and hiding afterwards would drop that new progress.
            hideProgress();
            // CRDR follows a transfer: the pending request is marked with status 1, or request id
            // 0 is sent if none was recorded, and the success alert is shown over the new progress
            // dialog.
            if (status.equals("CRDR")) {
                if (pendingId != null)
                    updateStatus(pendingId, "1");
                else
                    updateStatus("0", "1");
                new SweetAlert(context, SweetAlert.SUCCESS_TYPE)
                        .setTitleText(context.getString(R.string.success))
                        .setContentText(message)
                        .show();
            } else if (status.equals("ACCEPT")) {
                // ACCEPT reaches the callback with no alert; REJECT reaches it and also shows the
                // success message. Both skip the callback when none was given.
                if (mCallback != null) {
                    mCallback.onComplete(null, null, null);
                }
            } else if (status.equals("REJECT")) {
                if (mCallback != null) {
                    mCallback.onComplete(null, null, null);
                }
                new SweetAlert(context, SweetAlert.SUCCESS_TYPE)
                        .setTitleText(context.getString(R.string.success))
                        .setContentText(message)
                        .show();
            } else if (status.equals("FAILED")) {
                // FAILED, ERROR and any other status all show the same warning with the server
                // message.
                new SweetAlert(context, SweetAlert.WARNING_TYPE)
                        .setTitleText(context.getString(R.string.oops))
                        .setContentText(message)
                        .show();
            } else if (status.equals("ERROR")) {
                new SweetAlert(context, SweetAlert.WARNING_TYPE)
                        .setTitleText(context.getString(R.string.oops))
                        .setContentText(message)
                        .show();
            } else {
                new SweetAlert(context, SweetAlert.WARNING_TYPE)
                        .setTitleText(context.getString(R.string.oops))
                        .setContentText(message)
                        .show();
            }
        } catch (Exception e) {
            // A null status makes equals throw; it is logged here after the dialog was already
            // hidden.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    public final void updateStatus(final String id, final String status) {
        try {
            // Offline, no request goes out and no progress is shown; only the network warning
            // appears. The same check guards sendTransfer and sendRejection.
            if (NetworkUtils.ConnectionChecker.isConnected(context)) {
                pDialog.setMessage(AppConfig.PROGRESS_MESSAGE);
                showProgress();
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.KEY_USER_ID, session.getUserId());
                params.put(AppConfig.KEY_REQUEST_ID, id);
                // The status value comes from the caller; onResult passes 1 after a transfer.
                params.put(AppConfig.KEY_STATUS, status);
                params.put(AppConfig.KEY_CHANNEL, AppConfig.CHANNEL_ANDROID);
                // Sent to the same status URL as sendRejection but through AcceptRequestManager,
                // with this adapter as listener.
                AcceptRequestManager requestManager = AcceptRequestManager.getInstance(context);
                requestManager.execute(this.mListener, AppConfig.URL_UPDATE_REQUEST_STATUS, params);
            } else {
                new SweetAlert(context, SweetAlert.WARNING_TYPE)
                        .setTitleText(context.getString(R.string.oops))
                        .setContentText(context.getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Sends a transfer for an accepted request; the action string is supplied by the caller,
     * Accept from the accept button. Unlike the other senders it calls sendRequest on its manager
     * rather than execute.
     */
    public final void sendTransfer(final String userName, final String amount, final String action, final String reference, final String type) {
        try {
            if (NetworkUtils.ConnectionChecker.isConnected(context)) {
                pDialog.setMessage(AppConfig.PROGRESS_MESSAGE);
                showProgress();
                Map<String, String> params = new HashMap<String, String>();
                // Request body: session user id, the requester's user name, amount, reference,
                // action, type and the Android channel marker.
                params.put(AppConfig.KEY_USER_ID, session.getUserId());
                params.put(AppConfig.PARAM_USERNAME, userName);
                params.put(AppConfig.KEY_AMOUNT, amount);
                params.put(AppConfig.KEY_REFERENCE, reference);
                params.put(AppConfig.KEY_ACTION, action);
                params.put(AppConfig.KEY_TYPE, type);
                params.put(AppConfig.KEY_CHANNEL, AppConfig.CHANNEL_ANDROID);
                TransactionRequestManager requestManager = TransactionRequestManager.getInstance(context);
                requestManager.sendRequest(this.mListener, AppConfig.URL_TRANSFER, params);
            } else {
                new SweetAlert(context, SweetAlert.WARNING_TYPE)
                        .setTitleText(context.getString(R.string.oops))
                        .setContentText(context.getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    public void filter(String str) {
        try {
            // A null query throws here, before items is cleared, so the list stays as it was and
            // is not redrawn.
            String charText = str.toLowerCase(Locale.getDefault());
            items.clear();
            // An empty query restores every item from allItems.
            if (charText.length() == 0) {
                items.addAll(allItems);
            } else {
                // A missing (null) field matches nothing.
                for (RequestItem requestItem : (List<RequestItem>) allItems) {
                    // Fields are tried in the order amount, account number, type, bank, user name,
                    // name; the else-if chain stops at the first match, so an item is added at
                    // most once. For example, the query 50 matches an item with amount 1500, since
                    // 1500 contains 50.
                    if (Objects.toString(requestItem.getAmount(), "").toLowerCase(Locale.getDefault()).contains(charText)) {
                        items.add(requestItem);
                    } else if (Objects.toString(requestItem.getAccountNumber(), "").toLowerCase(Locale.getDefault()).contains(charText)) {
                        items.add(requestItem);
                    } else if (Objects.toString(requestItem.getType(), "").toLowerCase(Locale.getDefault()).contains(charText)) {
                        items.add(requestItem);
                    } else if (Objects.toString(requestItem.getBank(), "").toLowerCase(Locale.getDefault()).contains(charText)) {
                        items.add(requestItem);
                    } else if (Objects.toString(requestItem.getUserName(), "").toLowerCase(Locale.getDefault()).contains(charText)) {
                        items.add(requestItem);
                    } else if (Objects.toString(requestItem.getName(), "").toLowerCase(Locale.getDefault()).contains(charText)) {
                        items.add(requestItem);
                    }
                }
            }
            // Redrawn after every filter that completes, including the empty-query reset.
            notifyDataSetChanged();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    public void bindData( RequestViewHolder holder, int index) {
        try {
            // Every text is a fixed label plus the raw value, so null fields show as the word
            // null.
            if (items.size() > 0 && items != null) {
                holder.usernameView.setText("User Name : " + ((RequestItem)items.get(index)).getUserName());
                holder.nameView.setText("Name : " + ((RequestItem)items.get(index)).getName());
                holder.modeView.setText("Payment Mode : " + ((RequestItem)items.get(index)).getPaymentMode());
                holder.amountView.setText("Amount : " + ((RequestItem)items.get(index)).getAmount());
                holder.typeView.setText("Type : " + ((RequestItem)items.get(index)).getType());
                holder.bankView.setText("Bank : " + ((RequestItem)items.get(index)).getBank());
                holder.accountNumberView.setText("Account No. : " + ((RequestItem)items.get(index)).getAccountNumber());
                try {
                    // A time equal to the text null is shown as is; any other value is parsed with
                    // the pattern date, T, then time to the second, and reformatted as abbreviated
                    // day name, day, full month name, year and time in the default locale.
                    if (!((RequestItem)items.get(index)).getTime().equals("null")) {
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                        Date oneWayTripDate = dateFormat.parse(((RequestItem) this.items.get(index)).getTime());
                        DateFormat sdf = new SimpleDateFormat("EE dd MMMM yyyy HH:mm:ss");
                        String time = sdf.format(oneWayTripDate);
                        holder.timeView.setText("Time : " + time);
                    }
                    else {
                        holder.timeView.setText("Time : " + ((RequestItem)items.get(index)).getTime());
                    }
                }
                catch (Exception e) {
                    // A parse failure, or a null time making equals throw, lands here and shows
                    // the raw value, which string concatenation turns into null without throwing.
                    holder.timeView.setText("Time : " + ((RequestItem)items.get(index)).getTime());
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    // Create new views (invoked by the layout manager)
    @Override
    public RequestViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated against the parent for layout params but not attached, since RecyclerView
        // attaches the row itself.
        View itemView = LayoutInflater
                .from(viewGroup.getContext())
                .inflate(R.layout.list_request, viewGroup, false);

        return new RequestViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    // Calls when item is attached or scrolled.
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder only ever creates RequestViewHolder.
        RequestViewHolder holder = (RequestViewHolder) viewHolder;
        bindData(holder, position);
    }

    /**
     * Inner, not static, so its clicks reach the adapter's items, pendingId and the request
     * senders.
     */
    public class RequestViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener  {
        public TextView usernameView;
        public TextView nameView;
        public TextView modeView;
        public TextView typeView;
        public TextView timeView;
        public TextView bankView;
        public TextView accountNumberView;
        public TextView amountView;
        public TextView acceptButton;
        public TextView rejectButton;

        public RequestViewHolder(View view) {
            super(view);
            usernameView = (TextView) view.findViewById(R.id.username);
            nameView = (TextView) view.findViewById(R.id.name);
            amountView = (TextView) view.findViewById(R.id.amt);
            modeView = (TextView) view.findViewById(R.id.mode);
            typeView = (TextView) view.findViewById(R.id.type);
            timeView = (TextView) view.findViewById(R.id.time);
            bankView = (TextView) view.findViewById(R.id.bank);
            accountNumberView = (TextView) view.findViewById(R.id.accountnumber);
            acceptButton = (TextView) view.findViewById(R.id.accept);
            rejectButton = (TextView) view.findViewById(R.id.reject);

            // Accept and reject are the only views wired, matching the two cases in onClick.
            view.findViewById(R.id.accept).setOnClickListener(this);
            view.findViewById(R.id.reject).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            try {
                switch (v.getId()) {
                    // Each button opens a confirmation alert; cancel only dismisses it, and
                    // nothing is sent until confirm is pressed.
                    case R.id.accept:
                        new SweetAlert(context, SweetAlert.WARNING_TYPE)
                                .setTitleText(context.getResources().getString(R.string.are))
                                .setContentText(context.getResources().getString(R.string.accept_my))
                                .setCancelText(context.getResources().getString(R.string.no))
                                .setConfirmText(context.getResources().getString(R.string.yes))
                                .showCancelButton(true)
                                .setCancelClickListener(new SweetAlert.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlert sDialog) {
                                        sDialog.dismissWithAnimation();
                                    }
                                })
                                .setConfirmClickListener(new SweetAlert.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlert sDialog) {
                                        sDialog.dismissWithAnimation();
                                        // pendingId is set before the transfer goes out so it is
                                        // in place when the CRDR result arrives; every value here
                                        // is read at confirm time from the item now at this row's
                                        // position.
                                        pendingId = (((RequestItem)items.get(getAdapterPosition())).getId());
                                        sendTransfer(((RequestItem)items.get(getAdapterPosition())).getUserName(), ((RequestItem)items.get(getAdapterPosition())).getAmount(), "Accept", ((RequestItem)items.get(getAdapterPosition())).getReference(), ((RequestItem)items.get(getAdapterPosition())).getType());
                                    }
                                })
                                .show();
                        break;
                    case R.id.reject:
                        new SweetAlert(context, SweetAlert.WARNING_TYPE)
                                .setTitleText(context.getResources().getString(R.string.are))
                                .setContentText(context.getResources().getString(R.string.reject_my))
                                .setCancelText(context.getResources().getString(R.string.no))
                                .setConfirmText(context.getResources().getString(R.string.yes))
                                .showCancelButton(true)
                                .setCancelClickListener(new SweetAlert.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlert sDialog) {
                                        sDialog.dismissWithAnimation();
                                    }
                                })
                                .setConfirmClickListener(new SweetAlert.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlert sDialog) {
                                        sDialog.dismissWithAnimation();
                                        // Rejection sends status 2 straight away, with no transfer
                                        // step; the id is read from the item at this row's
                                        // position at confirm time.
                                        sendRejection(((RequestItem)items.get(getAdapterPosition())).getId(), "2");
                                    }
                                })
                                .show();
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().log(TAG);
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }
        }
    }

    /**
     * Same parameters and URL as updateStatus, but sent through RejectRequestManager, with its
     * result handled by onResult.
     */
    public final void sendRejection(final String id, final String status) {
        try {
            if (NetworkUtils.ConnectionChecker.isConnected(context)) {
                pDialog.setMessage(AppConfig.PROGRESS_MESSAGE);
                showProgress();
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.KEY_USER_ID, session.getUserId());
                params.put(AppConfig.KEY_REQUEST_ID, id);
                params.put(AppConfig.KEY_STATUS, status);
                params.put(AppConfig.KEY_CHANNEL, AppConfig.CHANNEL_ANDROID);
                RejectRequestManager requestManager = RejectRequestManager.getInstance(context);
                requestManager.execute(this.mListener, AppConfig.URL_UPDATE_REQUEST_STATUS, params);
            } else {
                new SweetAlert(context, SweetAlert.WARNING_TYPE)
                        .setTitleText(context.getString(R.string.oops))
                        .setContentText(context.getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
}
