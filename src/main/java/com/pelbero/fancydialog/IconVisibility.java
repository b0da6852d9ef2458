/*
 * Has a single constant, so every use of it picks Visible.
 */
package com.pelbero.fancydialog;

/**
 * Whether a FancyDialog shows its icon.
 */
public enum IconVisibility {
    Visible
}
