/*
 * Holds a group's name, size label and provider count as read from the reply, plus a provider list
 * that is filled in later.
 */
package com.pelbero.model;

import java.util.List;

/**
 * A commission group: its name, its size label, and how many of the providers in the shared
 * provider list are its own (they follow the previous groups' ones).
 */
public class CommissionItem {

    private String name, size;
    private int providercount;
    /**
     * Transient, so Gson's default mapping skips it; it stays null until setProviders is called.
     */
    private transient List<CommissionProvider> providers;

    public String getName() {
        return name;
    }

    public String getSize() {
        return size;
    }

    public int getProviderCount() {
        return providercount;
    }

    public List<CommissionProvider> getProviders() {
        return providers;
    }

    public void setProviders(List<CommissionProvider> providers) {
        this.providers = providers;
    }
}
