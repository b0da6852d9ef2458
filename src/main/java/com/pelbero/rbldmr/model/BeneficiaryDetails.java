/*
 * Holds one beneficiary record as Gson maps it. Each field carries @Expose and a @SerializedName
 * matching a capitalized JSON key, so it is kept by a Gson built with
 * excludeFieldsWithoutExposeAnnotation. Gson fills the fields directly by reflection, not through
 * the setters. Keys missing from the JSON leave their fields null. Branch, city and beneficiary
 * type have setters but no getters.
 */
package com.pelbero.rbldmr.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BeneficiaryDetails {
    @Expose
    @SerializedName("Name")
    private String name;
    @Expose
    @SerializedName("BankName")
    private String bankName;
    @Expose
    @SerializedName("BankBranch")
    private String bankBranch;
    @Expose
    @SerializedName("BankCity")
    private String bankCity;
    @Expose
    @SerializedName("BankIfscode")
    private String bankIfscode;
    /**
     * Kept as a String, so an account number with leading zeros keeps them. Gson matches the key
     * case-sensitively, so a lower-case bankAccountNumber key would not fill it.
     */
    @Expose
    @SerializedName("BankAccountNumber")
    private String bankAccountNumber;
    @Expose
    @SerializedName("BeneficiaryType")
    private String beneficiaryType;
    @Expose
    @SerializedName("BeneficiaryCode")
    private String beneficiaryCode;
    @Expose
    @SerializedName("Status")
    private String status;
    @Expose
    @SerializedName("OrgTransRefNum")
    private String orgTransRefNum;
    @Expose
    @SerializedName("OrgAckNo")
    private String orgAckNo;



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

    public String getName() {
        return name;
    }

    public String getOrgAckNo() {
        return orgAckNo;
    }

    public String getOrgTransRefNum() {
        return orgTransRefNum;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Setters store the value as given, including null or blank, with no format check.
     */
    public void setBankAccountNumber(String bankAccountNumber) {
        this.bankAccountNumber = bankAccountNumber;
    }

    public void setBankBranch(String bankBranch) {
        this.bankBranch = bankBranch;
    }

    public void setBankCity(String bankCity) {
        this.bankCity = bankCity;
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

    public void setBeneficiaryType(String beneficiaryType) {
        this.beneficiaryType = beneficiaryType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrgAckNo(String orgAckNo) {
        this.orgAckNo = orgAckNo;
    }

    public void setOrgTransRefNum(String orgTransRefNum) {
        this.orgTransRefNum = orgTransRefNum;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
