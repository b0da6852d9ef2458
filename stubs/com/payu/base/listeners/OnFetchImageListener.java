/*
 * Stand-in for the PayU SDK's image fetch callback.
 */
package com.payu.base.listeners;

import com.payu.base.models.ImageDetails;

public interface OnFetchImageListener {

    void onImageGenerated(ImageDetails imageDetails);
}
