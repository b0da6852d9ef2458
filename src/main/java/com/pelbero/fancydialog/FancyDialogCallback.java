/*
 * A no-argument action that a dialog button runs; it returns nothing.
 */
package com.pelbero.fancydialog;

/**
 * A FancyDialog button's action.
 */
public interface FancyDialogCallback {
    void onClick();
}
