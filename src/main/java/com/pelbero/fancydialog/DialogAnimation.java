/*
 * Passed to FancyDialogBuilder.setAnimation; POP is its only constant.
 */
package com.pelbero.fancydialog;

/**
 * How a FancyDialog appears.
 */
public enum DialogAnimation {
    POP
}
