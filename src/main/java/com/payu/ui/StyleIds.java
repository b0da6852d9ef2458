package com.payu.ui;

import com.pelbero.R;

/**
 * The checkout's styles, from the app's resources.
 */
public final class StyleIds {
    public static final int PayU_BottomSheetDialogTheme = R.style.PayU_BottomSheetDialogTheme;
}
