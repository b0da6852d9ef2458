/*
 * A plain mutable holder for a tile's id, code, logo and name, plus an active flag and a recharge
 * type that can be set but have no getters here.
 */
package com.pelbero.model;

/**
 * An operator tile of OperatorsActivity's grid.
 */
public class GridItem {

    private String id, code, logo, name, activeFlag, rechargeType;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setActiveFlag(String activeFlag) {
        this.activeFlag = activeFlag;
    }

    public void setRechargeType(String rechargeType) {
        this.rechargeType = rechargeType;
    }
}
