/*
 * Lists past money transfers as cards, each showing nine labelled fields from a TransactionModel.
 * A re-initiate view appears only on rows whose status is exactly "FAILED". Tapping it opens
 * SPReTransferActivity with that transfer's id and amount. Those two values are read from the
 * shared AppData.transactionList at the row's position, not from the list given to this adapter.
 */
package com.pelbero.spdmr.spadapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.pelbero.R;
import com.pelbero.appsession.AppSession;
import com.pelbero.config.AppConfig;
import com.pelbero.spdmr.sptransfer.SPReTransferActivity;
import com.pelbero.spdmr.transfermodel.TransactionModel;
import com.pelbero.utils.AppData;

import java.util.List;

public class TransactionHistoryAdapter extends RecyclerView.Adapter {
    /**
     * Crashlytics breadcrumb label, written before each caught exception is recorded.
     */
    public static final String TAG = "TransactionHistoryAdapter";
    public int selectedIndex = 0;
    public AppSession session;
    /**
     * Rows are bound from this list, and elements are cast to TransactionModel on each read. Its
     * size is the item count, so it must be non-null.
     */
    public List transactions;
    public LayoutInflater inflater;
    public final Context context;
    public ProgressDialog progressDialog;
    /**
     * The context is later cast to Activity to launch the re-transfer screen, so it must be an
     * Activity for the button to work.
     */
    public TransactionHistoryAdapter(Context context, List transactions) {
        this.context = context;
        this.transactions = transactions;
        this.session = new AppSession(context);
        this.progressDialog = new ProgressDialog(context);
        this.progressDialog.setCancelable(false);
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public int getItemCount() {
        return transactions.size();
    }

    /**
     * Each field is written as a label plus the model value. Any getter or cast failure is caught
     * and recorded, leaving the rest of the recycled row showing old text.
     */
    public void bindItem(TransactionViewHolder holder, final int position) {
        try {
            if (transactions.size() > 0 && transactions != null) {

                holder.mrTransIdText.setText("MrTransId : " + ((TransactionModel) transactions.get(position)).getMrTransId());
                holder.topupTransIdText.setText("TopupTransId : " + ((TransactionModel) transactions.get(position)).getTopupTransId());
                holder.transDateTimeText.setText("TransDateTime : " + ((TransactionModel) transactions.get(position)).getTransDateTime());
                // The currency prefix is placed between the label and the raw amount, so an amount
                // of 500 shows as "Amount : " + prefix + "500".
                holder.amountText.setText("Amount : "+ AppConfig.CURRENCY_PREFIX+ ((TransactionModel) transactions.get(position)).getAmount());
                holder.statusText.setText("Status : " + ((TransactionModel) transactions.get(position)).getStatus());
                holder.reinitiateText.setText("Reinitiate : " + ((TransactionModel) transactions.get(position)).getReinitiate());
                holder.benefAccNoText.setText("BenefAccNo : " + ((TransactionModel) transactions.get(position)).getBenefAccNo());
                holder.originalTransIdText.setText("OriginalTransId : " + ((TransactionModel) transactions.get(position)).getOriginalTransId());
                holder.remarkText.setText("Remark : " + ((TransactionModel) transactions.get(position)).getRemark());
                // The match is exact and case-sensitive, so "Failed" or "failed" hides the button.
                // A null status throws here and is caught, leaving the button in whatever state
                // the recycled holder had.
                if(((TransactionModel) transactions.get(position)).getStatus().equals("FAILED")) {
                    // Both branches set visibility explicitly because holders are reused. Without
                    // the else, a button shown for a failed row would stay visible on a later
                    // successful one.
                    holder.reInitiateButton.setVisibility(View.VISIBLE);
                }else {
                    holder.reInitiateButton.setVisibility(View.GONE);
                }

                // onClick reads getAdapterPosition rather than this tag.
                holder.reInitiateButton.setTag(position);

            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public TransactionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false, so RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_sptranshistory, parent, false);
        return new TransactionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final TransactionViewHolder itemHolder = (TransactionViewHolder) holder;
        bindItem(itemHolder, position);
    }

    /**
     * Inner class, so onClick can use the adapter's context. Only the re-initiate view is wired to
     * this listener.
     */
    public class TransactionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView mrTransIdText, topupTransIdText, transDateTimeText, amountText, statusText, reinitiateText, benefAccNoText, originalTransIdText, remarkText, reInitiateButton;
        public TransactionViewHolder(View convertView) {
            super(convertView);

            mrTransIdText = (TextView) convertView.findViewById(R.id.MrTransId);
            topupTransIdText = (TextView) convertView.findViewById(R.id.TopupTransId);
            transDateTimeText = (TextView) convertView.findViewById(R.id.TransDateTime);
            amountText = (TextView) convertView.findViewById(R.id.Amount);
            statusText = (TextView) convertView.findViewById(R.id.Status);
            reinitiateText = (TextView) convertView.findViewById(R.id.Reinitiate);
            benefAccNoText = (TextView) convertView.findViewById(R.id.BenefAccNo);
            originalTransIdText = (TextView) convertView.findViewById(R.id.OriginalTransId);
            remarkText = (TextView) convertView.findViewById(R.id.Remark);
            reInitiateButton = (TextView) convertView.findViewById(R.id.re_initi);
            convertView.findViewById(R.id.re_initi).setOnClickListener(this);


        }

        @Override
        public void onClick(View v) {
            try {
                int id = v.getId();
                // The id check keeps other views from starting a re-transfer if more listeners are
                // added to this holder later.
                if (id == R.id.re_initi) {
                    Intent intent = new Intent(context, SPReTransferActivity.class);
                    // Transfer id and amount come from AppData.transactionList, so it must hold
                    // the same rows in the same order as the adapter's list. Otherwise a different
                    // transfer would be re-initiated.
                    intent.putExtra(AppConfig.EXTRA_TRANSFER_ID, ((TransactionModel) AppData.transactionList.get(getAdapterPosition())).getTransferId());
                    intent.putExtra(AppConfig.EXTRA_TRANSFER_AMOUNT, ((TransactionModel) AppData.transactionList.get(getAdapterPosition())).getAmount());
                    ((Activity) context).startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().log(TAG);
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }
        }
    }


}
