/*
 * A bare holder whose public imageView stays null until a caller assigns it.
 */
package com.payu.ui.view.fragments.sheets;

import android.widget.ImageView;

/**
 * A view that shows a fetched image (a logo) in its ImageView.
 */
public class ImageHost {

    public ImageView imageView;
}
