/*
 * Stand-in for the list-animation library's adapter base, under the name the app uses (no registry
 * serves it under that name): a BaseAdapter whose items are told apart by their position.
 */
package com.nhaarman.listviewanimations;

import android.widget.BaseAdapter;

public abstract class a extends BaseAdapter {

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
