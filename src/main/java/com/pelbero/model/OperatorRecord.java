/*
 * Six read-only text fields of one operator; its code is the key OperatorItem.getImage matches to
 * find this logo.
 */
package com.pelbero.model;

/**
 * An operator of a service type, from the summary reply.
 */
public class OperatorRecord {

    private String id, code, logo, name, activeflag, rechargetype;

    public String getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public String getLogo() {
        return logo;
    }

    public String getName() {
        return name;
    }

    public String getActiveFlag() {
        return activeflag;
    }

    public String getRechargeType() {
        return rechargetype;
    }
}
