package com.payu.ui;

import com.pelbero.R;

/**
 * The checkout's layouts, from the app's resources.
 */
public final class LayoutIds {
    public static final int payu_bottomsheet_loader = R.layout.payu_bottomsheet_loader;
    public static final int payu_layout_mpin_set_status_bottomsheet = R.layout.payu_layout_mpin_set_status_bottomsheet;
}
