/*
 * Holds one provider's commission figure and slab count, with room for its slabs once a caller
 * assigns them.
 */
package com.pelbero.model;

import java.util.List;

/**
 * A provider's commission, and how many of the slabs in the shared slab list are its own (they
 * follow the previous providers' ones).
 */
public class CommissionProvider {

    private String provider, commission;
    private boolean ispercent;
    private int slabcount;
    /**
     * Transient, so Gson leaves it null; setSlabs is the only way it gets a value.
     */
    private transient List<CommissionSlab> slabs;

    public String getProvider() {
        return provider;
    }

    public boolean isPercent() {
        return ispercent;
    }

    public String getCommission() {
        return commission;
    }

    public boolean hasSlab() {
        // A count of zero, or a negative one, reports no slabs.
        return slabcount > 0;
    }

    public int getSlabCount() {
        return slabcount;
    }

    public List<CommissionSlab> getSlabs() {
        return slabs;
    }

    public void setSlabs(List<CommissionSlab> slabs) {
        this.slabs = slabs;
    }
}
