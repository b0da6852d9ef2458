/*
 * Carries a customer lookup result for Gson. Every field has @Expose and an exact, case-sensitive
 * @SerializedName key, and Gson writes the fields directly by reflection. Besides the identity and
 * contact data, it holds reference numbers, a product code and a transaction status, which have
 * setters but no getters.
 */
package com.pelbero.rbldmr.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a customer record. The name, gender, mobile and available limit can be read back;
 * SessionID, ResponseCode and ResponseMessage have neither setter nor getter. Keys absent from the
 * JSON leave their fields null.
 */
public class CustomerDetails {
    @Expose
    @SerializedName("SessionID")
    private String sessionId;
    @Expose
    @SerializedName("TransactionRefNo")
    private String transactionRefNo;
    @Expose
    @SerializedName("QueryRefNo")
    private String queryRefNo;
    @Expose
    @SerializedName("ProductCode")
    private String productCode;
    @Expose
    @SerializedName("Name")
    private String name;
    @Expose
    @SerializedName("FirstName")
    private String firstName;
    /**
     * Typed as Object, so Gson fills it with whatever JSON shape arrives: a string stays a String,
     * a number such as 3 becomes the Double 3.0, an object becomes a map and null stays null.
     */
    @Expose
    @SerializedName("MiddleName")
    private Object middleName;
    @Expose
    @SerializedName("LastName")
    private String lastName;
    @Expose
    @SerializedName("Gender")
    private String gender;
    @Expose
    @SerializedName("Mobile")
    private String mobile;
    @Expose
    @SerializedName("Email")
    private String email;
    @Expose
    @SerializedName("Address1")
    private String address1;
    @Expose
    @SerializedName("Address2")
    private String address2;
    /**
     * Same Object typing as middleName, so readers must check the runtime type before casting.
     */
    @Expose
    @SerializedName("MotherMaidenName")
    private Object motherMaidenName;
    @Expose
    @SerializedName("City")
    private String city;
    @Expose
    @SerializedName("State")
    private String state;
    @Expose
    @SerializedName("PinCode")
    private String pinCode;
    /**
     * Stored as the text received; this class does no date parsing or format check.
     */
    @Expose
    @SerializedName("DateOfBirth")
    private String dateOfBirth;
    @Expose
    @SerializedName("TransactionStatus")
    private String transactionStatus;
    /**
     * Held as a String. Gson also accepts a JSON number here, so AvailLimit: 25000 arrives as
     * "25000" and must be parsed before any arithmetic.
     */
    @Expose
    @SerializedName("AvailLimit")
    private String availLimit;
    @Expose
    @SerializedName("ResponseCode")
    private String responseCode;
    @Expose
    @SerializedName("ResponseMessage")
    private String responseMessage;


    public String getName() {
        return name;
    }

    public String getGender() {
        return gender;
    }

    public String getMobile() {
        return mobile;
    }

    public String getAvailLimit() {
        return availLimit;
    }

    /**
     * Setters assign the argument directly with no validation; passing null clears the field.
     */
    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public void setAddress2(String address2) {
        this.address2 = address2;
    }

    public void setAvailLimit(String availLimit) {
        this.availLimit = availLimit;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    /**
     * Accepts any Object, so the value later serialized depends on its runtime type; for example,
     * a String is written as a JSON string.
     */
    public void setMiddleName(Object middleName) {
        this.middleName = middleName;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setMotherMaidenName(Object motherMaidenName) {
        this.motherMaidenName = motherMaidenName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPinCode(String pinCode) {
        this.pinCode = pinCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public void setQueryRefNo(String queryRefNo) {
        this.queryRefNo = queryRefNo;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setTransactionRefNo(String transactionRefNo) {
        this.transactionRefNo = transactionRefNo;
    }

    public void setTransactionStatus(String transactionStatus) {
        this.transactionStatus = transactionStatus;
    }

}
