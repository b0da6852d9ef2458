/*
 * Sets an ImageDetails bitmap on a view through one shared instance.
 */
package com.payu.ui.model.utils;

import android.widget.ImageView;

import com.payu.base.models.ImageDetails;

/**
 * Puts a fetched image into its view.
 */
public final class ImageViewUtils {

    public static final ImageViewUtils INSTANCE = new ImageViewUtils();

    public void setImage(ImageView imageView, ImageDetails imageDetails) {
        // A null view is skipped, and imageDetails is read only when a view exists.
        if (imageView != null) {
            imageView.setImageBitmap(imageDetails.getImage());
        }
    }
}
