/*
 * Shows the user's own payment requests (PaymentItem) in a RecyclerView and lets each one be
 * deleted. A delete tap opens a confirmation alert; on confirm, sendRequest shows the progress
 * dialog and hands user id, request id and channel to DeleteRequestManager with this adapter as
 * the listener. The result comes back through onResult, which hides that same progress dialog,
 * calls the callback on SUCCESS and shows an alert with the server message in each branch. Rows
 * are filled by bindData, which reformats the item's timestamp when it parses.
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
import com.pelbero.model.PaymentItem;
import com.pelbero.requestmanager.DeleteRequestManager;
import sweet.SweetAlert;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyRequestAdapter extends RecyclerView.Adapter implements ResponseListener {

    public final Context context;
    public List items;
    public int counter=0;
    public ProgressDialog pDialog;
    public AppSession session;
    /**
     * allItems and itemsCopy are separate lists filled once in the constructor, so they hold the
     * items as they were then and do not follow later changes to items.
     */
    public List allItems;
    public List itemsCopy;
    public ResponseListener mListener;
    public LayoutInflater inflater;
    public CallbackListener mCallback;
    public static final String TAG = "MyRequestAdapter";

    public MyRequestAdapter(Context context, List items, CallbackListener mCallback) {
        this.context = context;
        this.items = items;
        // The adapter listens for its own network results, so mListener is what the request
        // manager calls back, and that call lands in onResult.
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
        // The guard keeps a second show call off a dialog already on screen.
        if (!pDialog.isShowing())
            pDialog.show();
    }

    // Close Progress Dialog
    private void hideProgress() {
        // Dismisses only when shown, so a result arriving with no progress visible does nothing
        // here.
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    @Override
    public void onResult(String status, String message) {
        try {
            // Progress is hidden first, so even a null status, which makes equals throw into the
            // catch, leaves no dialog on screen.
            hideProgress();
            // Only SUCCESS triggers the callback; FAILED, ERROR and any other status show the same
            // warning with the server message. If mCallback is null, the call throws into the
            // catch and the success alert is not shown.
            if (status.equals("SUCCESS")) {
                mCallback.onComplete(null, null, null);
                new SweetAlert(context, SweetAlert.SUCCESS_TYPE)
                        .setTitleText(context.getString(R.string.success))
                        .setContentText(message)
                        .show();
            } else if (status.equals("FAILED")) {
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
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    public final void sendRequest(final String myID) {
        try {
            // Offline, no request is made and no progress is shown, so there is nothing for
            // onResult to dismiss; only the network warning appears.
            if (NetworkUtils.ConnectionChecker.isConnected(context)) {
                pDialog.setMessage(AppConfig.PROGRESS_MESSAGE);
                showProgress();
                Map<String, String> params = new HashMap<String, String>();
                // Request body: the logged-in user's id from the session, the id of the request to
                // delete, and the Android channel marker.
                params.put(AppConfig.KEY_USER_ID, session.getUserId());
                params.put(AppConfig.KEY_REQUEST_ID, myID);
                params.put(AppConfig.KEY_CHANNEL, AppConfig.CHANNEL_ANDROID);
                DeleteRequestManager requestManager = DeleteRequestManager.getInstance(context);
                requestManager.execute(this.mListener, AppConfig.URL_DELETE_REQUEST, params);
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

    public void bindData(MyRequestViewHolder holder, int index) {
        try {
            // Each text is a fixed label plus the raw field value, so a null field shows as the
            // word null.
            if (items.size() > 0 && items != null) {
                holder.amountView.setText("Amount : " + ((PaymentItem)items.get(index)).getAmount());
                holder.modeView.setText("Payment Mode : " + ((PaymentItem)items.get(index)).getMode());
                holder.typeView.setText("Type : " + ((PaymentItem)items.get(index)).getType());
                holder.statusView.setText("Status : " + ((PaymentItem)items.get(index)).getStatus());
                try {
                    // A time equal to the text null is shown as is; any other value is parsed with
                    // the pattern date, T, then time to the second, and reformatted as abbreviated
                    // day name, day, full month name, year and time in the default locale.
                    if (!((PaymentItem)items.get(index)).getTime().equals("null")) {
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                        Date oneWayTripDate = dateFormat.parse(((PaymentItem) this.items.get(index)).getTime());
                        DateFormat sdf = new SimpleDateFormat("EE dd MMMM yyyy HH:mm:ss");
                        String time = sdf.format(oneWayTripDate);
                        holder.timeView.setText("Time : " + time);
                    }
                    else {
                        holder.timeView.setText("Time : " + ((PaymentItem)items.get(index)).getTime());
                    }
                }
                catch (Exception e) {
                    // A parse failure, or a null time making equals throw, lands here and shows
                    // the raw value, which string concatenation turns into null without throwing.
                    holder.timeView.setText("Time : " + ((PaymentItem)items.get(index)).getTime());
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }
                holder.infoView.setText("Payment Info : " + ((PaymentItem)items.get(index)).getInfo());
                holder.deleteButton.setTag(index);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    // Create new views (invoked by the layout manager)
    @Override
    public MyRequestViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated against the parent for layout params but not attached, since RecyclerView
        // attaches the row itself.
        View itemView = LayoutInflater
                .from(viewGroup.getContext())
                .inflate(R.layout.list_myreq, viewGroup, false);

        return new MyRequestViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    // Calls when item is attached or scrolled.
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder only ever creates MyRequestViewHolder.
        MyRequestViewHolder holder = (MyRequestViewHolder) viewHolder;
        bindData(holder, position);
    }

    /**
     * Inner, not static, so it reaches the adapter's context, items and sendRequest.
     */
    public class MyRequestViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener  {
        public TextView amountView;
        public TextView modeView;
        public TextView typeView;
        public TextView statusView;
        public TextView timeView;
        public TextView infoView;
        public TextView deleteButton;

        public MyRequestViewHolder(View view) {
            super(view);
            amountView = (TextView) view.findViewById(R.id.amt);
            modeView = (TextView) view.findViewById(R.id.mode);
            typeView = (TextView) view.findViewById(R.id.type);
            statusView = (TextView) view.findViewById(R.id.status);
            timeView = (TextView) view.findViewById(R.id.time);
            infoView = (TextView) view.findViewById(R.id.info);
            deleteButton = (TextView) view.findViewById(R.id.delete);

            // Only the delete view gets this listener, so onClick's switch sees just that id.
            view.findViewById(R.id.delete).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            try {
                // Cancel only dismisses the alert; confirm dismisses it and deletes the row's
                // request.
                switch (v.getId()) {
                    case R.id.delete:
                        new SweetAlert(context, SweetAlert.WARNING_TYPE)
                                .setTitleText(context.getResources().getString(R.string.are))
                                .setContentText(context.getResources().getString(R.string.delete_my))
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
                                        // The position is read when confirm is pressed, so the id
                                        // belongs to whatever item sits at this row at that
                                        // moment.
                                        sendRequest(((PaymentItem)items.get(getAdapterPosition())).getId());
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
}
