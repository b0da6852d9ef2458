/*
 * Shows OperatorItem entries in a spinner as an image plus a name, using the same row view for the
 * closed spinner and its drop-down list.
 */
package com.pelbero.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.pelbero.R;
import com.pelbero.model.OperatorItem;
import com.pelbero.utils.ImageLoader;

import java.util.ArrayList;

public class SpinnerAdapter extends ArrayAdapter {

    public ArrayList items;
    public LayoutInflater inflater;

    public SpinnerAdapter(Activity activity, int resourceId, ArrayList objects) {
        super(activity, resourceId, objects);
        this.items = objects;
        inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Drop-down rows come from getView, so they look the same as the selected row.
     */
    @Override
    public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
        return getView(position, cnvtView, prnt);
    }

    @Override
    public View getView(int pos, View cnvtView, ViewGroup prnt) {
        // A fresh row is inflated on every call; cnvtView is not reused, and the layout is always
        // spinner_layout, not the resourceId passed to the constructor.
        View view = inflater.inflate(R.layout.spinner_layout, prnt, false);
        try {
            ImageView imageView = (ImageView) view.findViewById(R.id.img);
            ImageLoader.load(imageView, ((OperatorItem) items.get(pos)).getImage(), null);
            TextView txt = (TextView) view.findViewById(R.id.txt);
            txt.setText(((OperatorItem) items.get(pos)).getName());
        } catch (Exception e) {
            // Failures are recorded to Crashlytics and the row is returned with whatever was
            // filled before the error.
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return view;
    }
}
