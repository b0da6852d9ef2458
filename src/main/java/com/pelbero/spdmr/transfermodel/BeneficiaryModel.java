/*
 * Holds a beneficiary's id, nickname, bank, account number, IFSC and account type, all as strings.
 * Nothing in the class assigns them, so every getter returns null unless the fields are filled
 * from outside.
 */
package com.pelbero.spdmr.transfermodel;

/**
 * A beneficiary of the SP money transfer sender.
 */
public class BeneficiaryModel {

    private String beneficiaryId, nickName, bank, accountNumber, ifsc, accountType;

    public String getBeneficiaryId() {
        return beneficiaryId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getBank() {
        return bank;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public String getIfsc() {
        return ifsc;
    }

    public String getAccountType() {
        return accountType;
    }
}
