/*
 * Holds one image url, read-only, filled by name from the reply.
 */
package com.pelbero.model;

/**
 * A banner of the home screen's slider, from the summary reply.
 */
public class BannerItem {

    private String imageurl;

    public String getImageUrl() {
        return imageurl;
    }
}
