package com.payu.ui;

import com.pelbero.R;

/**
 * The ids of the checkout sheets' views, from the app's resources.
 */
public final class ViewIds {
    public static final int payu_loader = R.id.payu_loader;
    public static final int ivHeaderIcon = R.id.ivHeaderIcon;
    public static final int tvHeader = R.id.tvHeader;
    public static final int tvSubheader = R.id.tvSubheader;
    public static final int llStatusInfoContainer = R.id.llStatusInfoContainer;
}
