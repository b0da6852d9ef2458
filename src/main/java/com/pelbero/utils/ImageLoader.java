/*
 * On the first call, initialises the library's global loader with its default configuration, then
 * displays the URL into the view with the given options.
 */
package com.pelbero.utils;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Shows an image from a URL in a view, through Universal Image Loader.
 */
public class ImageLoader {

    public static void load(ImageView view, String url, DisplayImageOptions options) {
        com.nostra13.universalimageloader.core.ImageLoader loader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        if (!loader.isInited()) {
            // The first view's context builds the single configuration that every later load uses.
            loader.init(ImageLoaderConfiguration.createDefault(view.getContext()));
        }
        loader.displayImage(url, view, options);
    }
}
