/*
 * One slab's bounds and commission, all kept as text, plus a percent flag; nothing here parses
 * them or checks that from is below to.
 */
package com.pelbero.model;

/**
 * A commission slab: an amount range and the commission on it.
 */
public class CommissionSlab {

    private String from, to, commission;
    private boolean ispercent;

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public boolean getIsPercent() {
        return ispercent;
    }

    public String getCommission() {
        return commission;
    }
}
