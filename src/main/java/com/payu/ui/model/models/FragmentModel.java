/*
 * A mutable pair of a fragment and its tag, both null until set; BaseViewModel's fragmentState
 * carries it to observers.
 */
package com.payu.ui.model.models;

import androidx.fragment.app.Fragment;

/**
 * A fragment for the checkout to show next, with its tag.
 */
public class FragmentModel {

    private Fragment fragment;
    private String tag;

    public Fragment getFragment() {
        return fragment;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
