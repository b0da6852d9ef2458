/*
 * Pairs an operator's name with its code and looks up the operator's logo by that code in
 * AppData.operatorRecords.
 */
package com.pelbero.model;

import com.pelbero.utils.AppData;

/**
 * An operator in a spinner: its name and code; its logo is the one the summary gave that code.
 */
public class OperatorItem {

    private final String name;
    private final String code;

    public OperatorItem(String name, String code) {
        this.name = name;
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        // A null list, or no record with an equal code, yields an empty logo. The first match
        // wins, so a duplicate code takes the earlier record's logo.
        if (AppData.operatorRecords != null) {
            for (Object record : AppData.operatorRecords) {
                if (((OperatorRecord) record).getCode().equals(code)) {
                    return ((OperatorRecord) record).getLogo();
                }
            }
        }
        return "";
    }
}
