/*
 * Fills a grid of menu cells from a list of MenuItem, each cell showing an image resource and a
 * title. getView inflates a cell only when no recycled view is given, and keeps a GridViewHolder
 * in the view's tag so reused cells skip the view lookups.
 */
package com.pelbero.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.nhaarman.listviewanimations.ArrayAdapter;
import com.pelbero.R;
import com.pelbero.model.MenuItem;

import java.util.List;

public class MenuAdapter extends ArrayAdapter<MenuItem> {
    private final static String TAG = "MenuAdapter";
    private final Context context;
    private List<MenuItem> items;
    private String title;
    private LayoutInflater inflater;

    public MenuAdapter(Context context, List<MenuItem> items, String title) {
        this.context = context;
        this.items = items;
        this.title = title;

        inflater = (LayoutInflater) this.
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public int getCount() {
        // The count comes from the list given to the constructor, the same list getView reads.
        return items.size();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        GridViewHolder holder;

        if (view == null) {

            // Inflated without attaching, so the grid adds the cell itself while the parent's
            // layout params still apply.
            view = inflater.inflate(R.layout.gridview_layout_home, viewGroup, false);

            holder = new GridViewHolder();
            holder.imageView = (ImageView) view.findViewById(R.id.android_gridview_image);
            holder.titleView = (TextView) view.findViewById(R.id.android_gridview_text);

            view.setTag(holder);

        } else {
            // A recycled view always carries the holder set on first inflation, so the cast holds.
            holder = (GridViewHolder) view.getTag();
        }

        try {

            if (this.items.size() > 0 && this.items != null) {
                // COVER
                holder.imageView.setImageResource(this.items.get(i).getImageResource());
                holder.titleView.setText(this.items.get(i).getTitle());
            }

        } catch (Exception e) {
            // Log exception
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        // When binding fails the error is logged and the view is still returned, keeping whatever
        // a recycled cell showed before.
        return view;
    }

    /**
     * Static, so a holder keeps no reference to the adapter.
     */
    private static class GridViewHolder {

        public TextView titleView;
        public ImageView imageView;
    }

}
