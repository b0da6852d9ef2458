/*
 * Feeds a list of GridItem entries into a grid, one cell per entry, each cell showing the entry's
 * logo through ImageLoader and its name as text. Cells are recycled with a view holder kept in the
 * view's tag, and any failure while filling a cell is reported to Crashlytics instead of thrown.
 */
package com.pelbero.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.pelbero.R;
import com.pelbero.model.GridItem;
import com.pelbero.utils.ImageLoader;

import java.util.List;

public class GridAdapter extends com.nhaarman.listviewanimations.ArrayAdapter {

    public final Context context;
    /**
     * Kept by reference, not copied, so the cell count follows later changes to the caller's list.
     */
    public List items;
    public LayoutInflater inflater;
    public ProgressDialog pDialog;
    public String title;
    public static final String TAG = "GridAdapter";

    public GridAdapter(Context context, List items, String title) {
        this.context=context;
        this.items=items;
        this.title=title;
        this.pDialog = new ProgressDialog(context);
        this.pDialog.setCancelable(false);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A new cell is inflated and its child views looked up once, with the holder stored in the
        // tag; a recycled cell gets its holder back from the tag, so findViewById runs only on
        // first inflation.
        final GridViewHolder gridViewHolder;
        if (view == null) {
            view = inflater.inflate(R.layout.gridview_layout_op, viewGroup, false);
            gridViewHolder = new GridViewHolder();
            gridViewHolder.imageView = (ImageView) view.findViewById(R.id.android_gridview_image);
            gridViewHolder.textView = (TextView) view.findViewById(R.id.android_gridview_text);
            view.setTag(gridViewHolder);
        }
        else {
            gridViewHolder = (GridViewHolder)view.getTag();
        }
        // If the GridItem cast or the image load fails, the error is logged and the cell is
        // returned as is, so a recycled cell may still show the previous entry's content.
        try {
            if (items.size() > 0 && items != null) {
                ImageLoader.load(gridViewHolder.imageView, ((GridItem) items.get(i)).getLogo(), null);
                gridViewHolder.textView.setText(((GridItem)items.get(i)).getName());
            }
        }
        catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return view;
    }

    public static class GridViewHolder {
        public TextView textView;
        public ImageView imageView;
    }
}
