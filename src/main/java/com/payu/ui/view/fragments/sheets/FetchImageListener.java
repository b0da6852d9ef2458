/*
 * Passes fetched image details on to a view: when an image is generated, ImageViewUtils applies it
 * to the host's imageView.
 */
package com.payu.ui.view.fragments.sheets;

import com.payu.base.listeners.OnFetchImageListener;
import com.payu.base.models.ImageDetails;
import com.payu.ui.model.utils.ImageViewUtils;

public final class FetchImageListener implements OnFetchImageListener {
    public final ImageHost host;

    public FetchImageListener(ImageHost host) {
        this.host = host;
    }

    public void onImageGenerated(ImageDetails imageDetails) {
        ImageViewUtils.INSTANCE.setImage(host.imageView, imageDetails);
    }
}
