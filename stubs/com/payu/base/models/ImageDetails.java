/*
 * Stand-in for the PayU SDK's fetched image (a bank or wallet logo).
 */
package com.payu.base.models;

import android.graphics.Bitmap;

public class ImageDetails {

    private final Bitmap image;

    public ImageDetails(Bitmap image) {
        this.image = image;
    }

    public Bitmap getImage() {
        return image;
    }
}
