/*
 * Shows one card per beneficiary and turns its three action views into server calls or screen
 * changes. A delete or validate tap first asks for confirmation. It then passes the sender mobile,
 * beneficiary id and IFSC to a request sender, with this adapter as the listener. Every reply
 * lands in onResult, which dismisses the spinner and branches on the reply tag. An ERROR reply
 * also starts a silent re-login with the stored session credentials. Both ActionListeners are told
 * to refresh after most replies, so the hosting screen can reload its data.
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
import com.pelbero.config.NetworkUtils;
import com.pelbero.listener.ActionListener;
import com.pelbero.listener.ResponseListener;
import com.pelbero.requestmanager.LoginManager;
import com.pelbero.spdmr.sprequestdmr.DeleteRequestSender;
import com.pelbero.spdmr.sprequestdmr.ValidateRequestSender;
import com.pelbero.spdmr.sptransfer.SPOTCActivity;
import com.pelbero.spdmr.sptransfer.SPTransferActivity;
import com.pelbero.spdmr.transfermodel.BeneficiaryModel;
import com.pelbero.utils.AppData;

import sweet.SweetAlert;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists beneficiaries with validate, transfer and delete actions on each row. The adapter is its
 * own ResponseListener, so replies to validate, delete and login requests all come back to
 * onResult.
 */
public class BeneficiaryAdapter extends RecyclerView.Adapter implements ResponseListener {
    /**
     * Logged to Crashlytics as a breadcrumb before each caught exception is recorded, so every
     * crash report from this adapter carries the same label.
     */
    public static final String TAG = "BeneficiaryAdapter";
    public int selectedIndex = 0;
    public AppSession session;
    /**
     * Rows are bound from this list, and its size is the item count. Elements are cast to
     * BeneficiaryModel on every read, so any other element type throws a ClassCastException, which
     * bindItem catches and records.
     */
    public List beneficiaries;
    public List backupList;
    public List filteredList;
    public LayoutInflater inflater;
    public final Context context;
    public ProgressDialog progressDialog;
    /**
     * Both listeners are optional. When set, each gets onAction(session, null, "1", "2") after a
     * SUCCESS, ERROR or unrecognised reply, but not after DEL or 101.
     */
    public ActionListener primaryListener;
    /**
     * Always points back at this adapter, and is handed to the validate and delete senders so
     * their replies reach onResult.
     */
    public ResponseListener listener;
    public ActionListener secondaryListener;

    /**
     * The context is later cast to Activity to start screens, so it must be an Activity for the
     * transfer and delete paths to work. The list must be non-null because its contents are copied
     * here.
     */
    public BeneficiaryAdapter(Context context, List beneficiaries, ActionListener primaryListener, ActionListener secondaryListener) {
        this.context = context;
        this.beneficiaries = beneficiaries;
        this.listener = this;
        this.session = new AppSession(context);
        this.primaryListener = primaryListener;
        this.secondaryListener = secondaryListener;
        // The dialog cannot be cancelled, so the spinner stays up until hideProgress runs at the
        // start of onResult.
        this.progressDialog = new ProgressDialog(context);
        this.progressDialog.setCancelable(false);
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // backupList and filteredList are snapshots taken once. Items added to or removed from
        // beneficiaries later do not show up in them.
        this.backupList = new ArrayList<>();
        this.backupList.addAll(this.beneficiaries);
        this.filteredList = new ArrayList<>();
        this.filteredList.addAll(beneficiaries);

    }

    /**
     * The isShowing guard keeps a second request, started before the first reply arrives, from
     * calling show on a dialog that is already up.
     */
    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Logs in again with the user id, password and device id held in AppSession. It shows no
     * spinner of its own, and is reached only from the ERROR branch of onResult.
     */
    private void fetchAccount() {
        try {
            if (NetworkUtils.ConnectionChecker.isConnected(context)) {
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.PARAM_USERNAME, session.getUserId());
                params.put(AppConfig.PARAM_PASSWORD, session.getPassword());
                params.put(AppConfig.PARAM_DOMAIN, AppConfig.DOMAIN_NAME);
                params.put(AppConfig.PARAM_DEVICE_ID, session.getDeviceId());
                params.put(AppConfig.PARAM_CLIENT, AppConfig.CLIENT_TYPE);

                // The login reply is dispatched by tag in onResult like any other reply, except
                // that its own "ERROR" comes as "FAILED", so a failed re-login starts no other.
                LoginManager.getInstance(context).login((tag, message) -> onResult(tag.equals("ERROR") ? "FAILED" : tag, message), session.getUserId(), session.getPassword(), true, AppConfig.LOGIN_URL, params);
            } else {
                // When offline, no login is sent, so nothing comes back to onResult and only this
                // warning is shown.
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
     * Called first in onResult, so the spinner closes whatever tag arrives. Without the guard, a
     * login reply with no spinner showing would dismiss a dialog that is not shown.
     */
    private void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * The tag picks the branch: SUCCESS refreshes, DEL opens the OTC screen, 101 shows account
     * details, and ERROR re-logs in and warns. Any other tag, including FAILED from a re-login,
     * warns and refreshes. A null tag throws inside the try and is only recorded, after the
     * spinner is already hidden.
     */
    @Override
    public void onResult(String tag, String message) {
        try {
            hideProgress();
            // A re-login that answers SUCCESS also lands here, so the listeners refresh a second
            // time after an earlier ERROR.
            if (tag.equals("SUCCESS")) {
                if (primaryListener != null) {
                    primaryListener.onAction(session, null, "1", "2");
                }
                if (secondaryListener != null) {
                    secondaryListener.onAction(session, null, "1", "2");
                }
            } else if (tag.equals("DEL")) {

                // On a DEL reply the message text becomes the OTC reference, and the code extra is
                // sent empty. The OTC screen therefore works from the reference and the session's
                // sender mobile.
                Intent intent = new Intent(context, SPOTCActivity.class);
                intent.putExtra(AppConfig.EXTRA_OTC_REFERENCE, message);
                intent.putExtra(AppConfig.EXTRA_OTC_CODE, "");
                intent.putExtra(AppConfig.EXTRA_OTC_MOBILE, session.getSenderMobile());
                // CLEAR_TOP removes any screens stacked above an existing OTC screen. The finish
                // call then closes the current list screen, so Back does not return to the stale
                // list.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ((Activity) context).startActivity(intent);
                ((Activity) context).finish();
                ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
            } else if (tag.equals("101")) {

                // Shows the verified account details
                new SweetAlert(context, SweetAlert.SUCCESS_TYPE)
                        .setTitleText(message)
                        .setContentText("Account Name : " + AppData.accountDetails.getAccountName() + AppConfig.LINE_BREAK + "Account No : " + AppData.accountDetails.getAccountNumber() + AppConfig.LINE_BREAK + "IFSC : " + AppData.accountDetails.getIfsc() + AppConfig.LINE_BREAK
                                + "Bank : " + AppData.accountDetails.getBank() + AppConfig.LINE_BREAK + "Branch : " + AppData.accountDetails.getBranch() + AppConfig.LINE_BREAK + "Address : " + AppData.accountDetails.getAddress() + AppConfig.LINE_BREAK
                                + "State : " + AppData.accountDetails.getState() + AppConfig.LINE_BREAK + "City : " + AppData.accountDetails.getCity() + AppConfig.LINE_BREAK + "Message : " + AppData.accountDetails.getMessage())
                        .show();

            } else if (tag.equals("ERROR")) {
                // The re-login is fired before the warning is shown. Its reply comes back through
                // onResult later and runs a second branch (for example, SUCCESS refreshes again).
                fetchAccount();
                new SweetAlert(context, SweetAlert.WARNING_TYPE)
                        .setTitleText(context.getString(R.string.oops))
                        .setContentText(message)
                        .show();
                if (primaryListener != null) {
                    primaryListener.onAction(session, null, "1", "2");
                }
                if (secondaryListener != null) {
                    secondaryListener.onAction(session, null, "1", "2");

                }
            } else {
                // Covers every tag not matched above, so an unexpected server tag still shows its
                // message and triggers a refresh rather than being ignored.
                new SweetAlert(context, SweetAlert.WARNING_TYPE)
                        .setTitleText(context.getString(R.string.oops))
                        .setContentText(message)
                        .show();
                if (primaryListener != null) {
                    primaryListener.onAction(session, null, "1", "2");
                }
                if (secondaryListener != null) {
                    secondaryListener.onAction(session, null, "1", "2");
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    /**
     * The request id is "d" followed by the current epoch milliseconds, so a call at 1234567890123
     * ms sends "d1234567890123". Two calls in the same millisecond would share an id.
     */
    public final void validateBeneficiary(String mobile, String beneficiaryId, String ifsc) {
        try {
            if (NetworkUtils.ConnectionChecker.isConnected(context)) {
                // The spinner is shown only on the connected path and stays up until onResult.
                progressDialog.setMessage(AppConfig.LOADING_MESSAGE);
                showProgress();

                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.KEY_USER_ID, session.getUserId());
                params.put(AppConfig.KEY_REQUEST_ID, "d" + System.currentTimeMillis());
                params.put(AppConfig.SENDER_MOBILE, mobile);
                params.put(AppConfig.BENEFICIARY_IFSC, ifsc);
                params.put(AppConfig.BENEFICIARY_ID, beneficiaryId);
                params.put(AppConfig.PARAM_CLIENT, AppConfig.CLIENT_TYPE);


                // A 101 reply shows details read from AppData.accountDetails, so that object must
                // be filled by the time the reply reaches onResult.
                ValidateRequestSender.getInstance(context).sendRequest(listener, AppConfig.VALIDATE_BENEFICIARY_URL, params);
            } else {
                // When offline, no spinner is shown and no request is made, so onResult is not
                // called and the listeners are not refreshed.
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
     * Sends the same parameters as validateBeneficiary, but to the delete URL. Its reply is
     * dispatched by tag in onResult.
     */
    public final void deleteBeneficiary(String mobile, String beneficiaryId, String ifsc) {
        try {
            if (NetworkUtils.ConnectionChecker.isConnected(context)) {
                progressDialog.setMessage(AppConfig.LOADING_MESSAGE);
                showProgress();

                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.KEY_USER_ID, session.getUserId());
                params.put(AppConfig.KEY_REQUEST_ID, "d" + System.currentTimeMillis());
                params.put(AppConfig.SENDER_MOBILE, mobile);
                params.put(AppConfig.BENEFICIARY_IFSC, ifsc);
                params.put(AppConfig.BENEFICIARY_ID, beneficiaryId);
                params.put(AppConfig.PARAM_CLIENT, AppConfig.CLIENT_TYPE);

                // The DEL branch of onResult hands the reply message on as the OTC reference, so
                // deletion is finished on the OTC screen rather than here.
                DeleteRequestSender.getInstance(context).sendRequest(listener, AppConfig.DELETE_BENEFICIARY_URL, params);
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


    @Override
    public int getItemCount() {
        // A null list throws here, because the constructor's copy would already have failed before
        // any adapter existed.
        return beneficiaries.size();
    }

    /**
     * Each text is a fixed label plus the model's value, for example "Bank : " + getBank(). If one
     * getter throws, the catch leaves the remaining views of this recycled holder showing the
     * previous row's text.
     */
    public void bindItem(BeneficiaryViewHolder holder, final int position) {
        try {
            if (beneficiaries.size() > 0 && beneficiaries != null) {

                holder.bankText.setText("Bank : " + ((BeneficiaryModel) beneficiaries.get(position)).getBank());
                holder.nickNameText.setText("Nick Name : " + ((BeneficiaryModel) beneficiaries.get(position)).getNickName());
                holder.accountNumberText.setText("A/C Number : " + ((BeneficiaryModel) beneficiaries.get(position)).getAccountNumber());
                holder.ifscText.setText("IFSC Code : " + ((BeneficiaryModel) beneficiaries.get(position)).getIfsc());
                holder.typeText.setText("A/C Type : " + ((BeneficiaryModel) beneficiaries.get(position)).getAccountType());
                // The positions stored as tags are not read by onClick, which uses
                // getAdapterPosition instead.
                holder.validateButton.setTag(position);
                holder.transferButton.setTag(position);
                holder.deleteButton.setTag(position);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public BeneficiaryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        // Attaching here would add it twice.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_spbenef, parent, false);
        return new BeneficiaryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns BeneficiaryViewHolder.
        final BeneficiaryViewHolder itemHolder = (BeneficiaryViewHolder) holder;
        bindItem(itemHolder, position);
    }

    /**
     * Inner class, so it can reach the adapter's context, session, list and request methods
     * directly. All three action views share the single onClick below.
     */
    public class BeneficiaryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView bankText, nickNameText, accountNumberText, ifscText, typeText, validateButton, transferButton, deleteButton;

        public BeneficiaryViewHolder(View convertView) {
            super(convertView);
            bankText = (TextView) convertView.findViewById(R.id.bank);
            nickNameText = (TextView) convertView.findViewById(R.id.nickname);
            accountNumberText = (TextView) convertView.findViewById(R.id.accountnumber);
            ifscText = (TextView) convertView.findViewById(R.id.ifsc);
            typeText = (TextView) convertView.findViewById(R.id.type);
            validateButton = (TextView) convertView.findViewById(R.id.validates);
            transferButton = (TextView) convertView.findViewById(R.id.trans);
            deleteButton = (TextView) convertView.findViewById(R.id.del);
            // Listeners are set once per holder here, not in bindItem, so recycling a holder never
            // stacks extra listeners.
            convertView.findViewById(R.id.validates).setOnClickListener(this);
            convertView.findViewById(R.id.trans).setOnClickListener(this);
            convertView.findViewById(R.id.del).setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            try {
                int id = v.getId();
                if (id == R.id.del) {
                    new SweetAlert(context, SweetAlert.WARNING_TYPE)
                            .setTitleText(context.getResources().getString(R.string.are))
                            .setContentText(context.getResources().getString(R.string.del))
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
                                    // The row position is read when Yes is tapped, not when the
                                    // delete view was tapped. This callback runs after onClick has
                                    // returned, so its try block no longer applies.
                                    deleteBeneficiary(session.getSenderMobile(), ((BeneficiaryModel) beneficiaries.get(getAdapterPosition())).getBeneficiaryId(), ((BeneficiaryModel) beneficiaries.get(getAdapterPosition())).getIfsc());
                                }
                            })
                            .show();

                } else if (id == R.id.trans) {
                    // Transfer details come from the shared AppData.beneficiaryList at this row's
                    // adapter position, not from the adapter's own list. The two lists must keep
                    // the same order for the right beneficiary to be sent.
                    Intent intent = new Intent(context, SPTransferActivity.class);
                    intent.putExtra(AppConfig.EXTRA_BENEFICIARY_ID, ((BeneficiaryModel) AppData.beneficiaryList.get(getAdapterPosition())).getBeneficiaryId());
                    intent.putExtra(AppConfig.EXTRA_BENEFICIARY_NICK_NAME, ((BeneficiaryModel) AppData.beneficiaryList.get(getAdapterPosition())).getNickName());
                    intent.putExtra(AppConfig.EXTRA_BENEFICIARY_ACCOUNT, ((BeneficiaryModel) AppData.beneficiaryList.get(getAdapterPosition())).getAccountNumber());
                    intent.putExtra(AppConfig.EXTRA_BENEFICIARY_IFSC, ((BeneficiaryModel) AppData.beneficiaryList.get(getAdapterPosition())).getIfsc());
                    ((Activity) context).startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                } else if (id == R.id.validates) {
                    new SweetAlert(context, SweetAlert.WARNING_TYPE)
                            .setTitleText(context.getResources().getString(R.string.title))
                            .setContentText(AppConfig.VALIDATE_CONFIRM_MESSAGE)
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
                                    // As with delete, the position and session sender mobile are
                                    // read when Yes is tapped, and the reply later reaches
                                    // onResult.
                                    validateBeneficiary(session.getSenderMobile(), ((BeneficiaryModel) beneficiaries.get(getAdapterPosition())).getBeneficiaryId(), ((BeneficiaryModel) beneficiaries.get(getAdapterPosition())).getIfsc());
                                }
                            })
                            .show();
                }

            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().log(TAG);
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }
        }
    }


}
