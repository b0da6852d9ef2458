/*
 * Shared view helpers on one instance: the loader image, and a paired enable and disable that also
 * fade the view so its state shows.
 */
package com.payu.ui.model.utils;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.FragmentActivity;

import com.pelbero.R;

/**
 * How the checkout's views look and behave.
 */
public final class ViewUtils {

    public static final ViewUtils INSTANCE = new ViewUtils();

    /** The loader shows the merchant's logo. */
    public void setPayUDialogSettings(AppCompatImageView loader, FragmentActivity activity) {
        if (loader != null) {
            // A null loader is skipped; the activity must be non-null, since it supplies the
            // drawable.
            loader.setImageDrawable(activity.getDrawable(R.drawable.logo));
        }
    }

    public void enableView(View view) {
        view.setEnabled(true);
        view.setAlpha(1f);
    }

    public void disableView(View view) {
        view.setEnabled(false);
        view.setAlpha(0.5f);
    }

    /** The checkout shows no snackbar of its own, so there is none to dismiss. */
    public void dismissSnackBar() {
    }
}
