/*
 * Maps a transfer reply through Gson using exact key names. Only BeneficiaryCode and
 * TransactionRefNo can be read back, and AckNo can only be set. SessionID, ResponseCode and
 * ResponseMessage are reachable only through Gson reflection and stay null when their keys are
 * absent.
 */
package com.pelbero.rbldmr.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TransferResponse {
    @Expose
    @SerializedName("SessionID")
    private String sessionId;
    @Expose
    @SerializedName("TransactionRefNo")
    private String transactionRefNo;
    /**
     * AckNo is written by Gson or setAckNo but never read by this class.
     */
    @Expose
    @SerializedName("AckNo")
    private String ackNo;
    @Expose
    @SerializedName("BeneficiaryCode")
    private String beneficiaryCode;
    @Expose
    @SerializedName("ResponseCode")
    private String responseCode;
    @Expose
    @SerializedName("ResponseMessage")
    private String responseMessage;



    public String getBeneficiaryCode() {
        return beneficiaryCode;
    }

    public String getTransactionRefNo() {
        return transactionRefNo;
    }

    public void setAckNo(String ackNo) {
        this.ackNo = ackNo;
    }

    public void setBeneficiaryCode(String beneficiaryCode) {
        this.beneficiaryCode = beneficiaryCode;
    }

    public void setTransactionRefNo(String transactionRefNo) {
        this.transactionRefNo = transactionRefNo;
    }
}
