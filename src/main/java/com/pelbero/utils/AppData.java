/*
 * Static fields that screens write after a request and read on later screens. Nothing here copies,
 * clears or synchronises them, so each field is null until it is first set and then holds whatever
 * list was last assigned. The two TransactionModel types are distinct classes, which is why the SP
 * transaction list spells out its package.
 */
package com.pelbero.utils;

import com.pelbero.model.BankItem;
import com.pelbero.model.BillDetail;
import com.pelbero.model.CommissionItem;
import com.pelbero.model.HistoryItem;
import com.pelbero.model.Notice;
import com.pelbero.model.PaymentItem;
import com.pelbero.model.PaymentModeItem;
import com.pelbero.model.RequestItem;
import com.pelbero.model.TransactionModel;
import com.pelbero.model.UserModel;
import com.pelbero.rbldmr.model.BeneficiaryDetails;
import com.pelbero.spdmr.transfermodel.AccountDetails;
import com.pelbero.spdmr.transfermodel.BeneficiaryModel;

import java.util.List;

/**
 * Data shared between screens for the life of the process.
 */
public class AppData {

    public static UserModel userModel;
    public static List<Notice> notices;
    /** The home screen's banners (BannerItem) and the operators of every service (OperatorRecord), from the summary. */
    public static List BANNERS;
    /**
     * Like BANNERS, this is a raw List, so readers must cast each element and the compiler checks
     * nothing about what is stored.
     */
    public static List operatorRecords;
    public static List<BankItem> bankList;
    public static List<BillDetail> billDetails;
    public static List<PaymentModeItem> paymentModeList;
    public static List<CommissionItem> commissionList;
    /* A page of the wallet history and of the recharge history, and the payment requests */
    public static List<HistoryItem> historyItems;
    public static List<TransactionModel> newItems;
    public static List<PaymentItem> paymentItems;
    public static List<RequestItem> requestItems;
    /* Money transfer: the RBL sender's beneficiaries; the SP sender's beneficiaries, the account a
       validation found and the DMR transactions */
    public static List<BeneficiaryDetails> rblBeneficiaries;
    public static List<BeneficiaryModel> beneficiaryList;
    public static AccountDetails accountDetails;
    public static List<com.pelbero.spdmr.transfermodel.TransactionModel> transactionList;
}
