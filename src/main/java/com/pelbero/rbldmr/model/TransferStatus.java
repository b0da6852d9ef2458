/*
 * Describes one transfer's status as Gson deserializes it. Key casing is mixed: status, amount,
 * timestamp, tranid and transfertype use lower-case JSON keys, while the bank and beneficiary
 * fields are capitalized. Gson matches keys case-sensitively, so a response sending Status instead
 * of status leaves the field null. UTR can be set but has no getter.
 */
package com.pelbero.rbldmr.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TransferStatus {
    @Expose
    @SerializedName("BankAccountNumber")
    private String bankAccountNumber;
    @Expose
    @SerializedName("BankIfscode")
    private String bankIfscode;
    @Expose
    @SerializedName("BankName")
    private String bankName;
    @Expose
    @SerializedName("UTR")
    private String utr;
    @Expose
    @SerializedName("status")
    private String status;
    /**
     * Amount stays text, so a JSON number like 150.5 is read as "150.5" and callers must parse it
     * before comparing or summing.
     */
    @Expose
    @SerializedName("amount")
    private String amount;
    /**
     * Timestamp is kept as the raw string sent, with no parsing or time zone handling.
     */
    @Expose
    @SerializedName("timestamp")
    private String timestamp;
    @Expose
    @SerializedName("tranid")
    private String tranid;
    @Expose
    @SerializedName("AckNo")
    private String ackNo;
    /**
     * The JSON key is all lower case, transfertype, unlike the camel-case field name.
     */
    @Expose
    @SerializedName("transfertype")
    private String transferType;
    @Expose
    @SerializedName("BeneficiaryCode")
    private String beneficiaryCode;


    public String getAckNo() {
        return ackNo;
    }

    public String getAmount() {
        return amount;
    }

    public String getBankAccountNumber() {
        return bankAccountNumber;
    }

    public String getBankIfscode() {
        return bankIfscode;
    }

    public String getBankName() {
        return bankName;
    }

    public String getBeneficiaryCode() {
        return beneficiaryCode;
    }

    public String getStatus() {
        return status;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getTranid() {
        return tranid;
    }

    public String getTransferType() {
        return transferType;
    }

    public void setAckNo(String ackNo) {
        this.ackNo = ackNo;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setBankAccountNumber(String bankAccountNumber) {
        this.bankAccountNumber = bankAccountNumber;
    }

    public void setBankIfscode(String bankIfscode) {
        this.bankIfscode = bankIfscode;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setBeneficiaryCode(String beneficiaryCode) {
        this.beneficiaryCode = beneficiaryCode;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setTranid(String tranid) {
        this.tranid = tranid;
    }

    public void setTransferType(String transferType) {
        this.transferType = transferType;
    }

    /**
     * This is the only accessor for utr; Gson also fills it from the upper-case UTR key.
     */
    public void setUtr(String utr) {
        this.utr = utr;
    }
}
