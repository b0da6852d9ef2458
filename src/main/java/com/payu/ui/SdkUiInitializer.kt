/*
 * Process-wide holder: both fields are null until set, then stay set for every caller until they
 * are overwritten.
 */
package com.payu.ui

import com.payu.base.models.BaseApiLayer
import com.payu.ui.model.listeners.PayUCheckoutProListener

/**
 * The checkout in progress: its API layer and the merchant's listener, registered when the checkout
 * opens.
 */
object SdkUiInitializer {
    var apiLayer: BaseApiLayer? = null
    var checkoutProListener: PayUCheckoutProListener? = null
}
