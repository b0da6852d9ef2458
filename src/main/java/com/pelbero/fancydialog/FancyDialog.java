/*
 * Builds a dialog's whole view tree in code, with no layout resource: an icon strip, a title, a
 * message and a row of two equal-width buttons. FancyDialogBuilder gathers every setting in its
 * fields with chainable setters. build() then hands the builder to the private constructor, which
 * reads those fields once, and shows the result at once. Settings changed on the builder after
 * build() do not reach a dialog already made. Each button first dismisses the dialog and then runs
 * its callback, if one was set.
 */
package com.pelbero.fancydialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A dialog with a coloured header holding an icon, a title, a message and two buttons, each of which
 * closes the dialog and runs its callback. FancyDialogBuilder.build() shows it.
 */
public class FancyDialog extends Dialog {

    /**
     * Private, so a FancyDialog can only come from FancyDialogBuilder.build(). It copies every
     * builder value into the views right away.
     */
    private FancyDialog(FancyDialogBuilder builder) {
        super(builder.context);
        Context context = builder.context;
        // With false, Dialog ignores the back key and touches outside, so only the two buttons
        // close it.
        setCancelable(builder.cancellable);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        ImageView icon = new ImageView(context);
        icon.setImageDrawable(builder.icon);
        icon.setBackgroundColor(builder.backgroundColor);
        icon.setPadding(24, 24, 24, 24);
        // iconVisibility stays null unless setIcon was called. Null is not Visible, so by default
        // the icon view is GONE and takes no space.
        icon.setVisibility(builder.iconVisibility == IconVisibility.Visible ? ImageView.VISIBLE : ImageView.GONE);
        // The LayoutParams height is 160 raw pixels, not density-independent units, so the strip's
        // physical height varies between screens. The padding values in this constructor are
        // pixels too.
        root.addView(icon, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 160));

        TextView title = new TextView(context);
        title.setText(builder.title);
        // TextView.setTextSize with a bare number takes scaled pixels, so the title follows the
        // user's font-size setting.
        title.setTextSize(20);
        title.setTextColor(Color.BLACK);
        title.setGravity(Gravity.CENTER);
        root.addView(title);
        TextView message = new TextView(context);
        message.setText(builder.message);
        message.setGravity(Gravity.CENTER);
        message.setPadding(24, 12, 24, 24);
        root.addView(message);

        LinearLayout buttons = new LinearLayout(context);
        // The row is a horizontal LinearLayout, its default orientation, so the negative button,
        // added first, sits on the left. A zero width with weight 1 on both buttons splits the
        // row's width equally between them.
        buttons.addView(button(builder.negativeText, builder.negativeBackground, builder.negativeCallback),
                new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(button(builder.positiveText, builder.positiveBackground, builder.positiveCallback),
                new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        setContentView(root);
    }

    private Button button(String text, int background, FancyDialogCallback callback) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setBackgroundColor(background);
        // dismiss() runs before the callback, so a callback sees the dialog already closed and may
        // safely open another dialog. With no callback set, a click only closes it.
        button.setOnClickListener(v -> {
            dismiss();
            if (callback != null) {
                callback.onClick();
            }
        });
        return button;
    }

    public static class FancyDialogBuilder {

        /**
         * Defaults apply for anything not set: empty texts, gray header and buttons, cancellable
         * true and no callbacks.
         */
        private final Context context;
        private int backgroundColor = Color.GRAY;
        private String title = "";
        private String message = "";
        private String negativeText = "";
        private String positiveText = "";
        private int negativeBackground = Color.GRAY;
        private int positiveBackground = Color.GRAY;
        private boolean cancellable = true;
        private Drawable icon;
        private IconVisibility iconVisibility;
        private FancyDialogCallback positiveCallback;
        private FancyDialogCallback negativeCallback;

        /**
         * Dialogs are shown in an Activity's window, so this should be an Activity Context.
         * Showing one from an application Context fails on Android.
         */
        public FancyDialogBuilder(Context context) {
            this.context = context;
        }

        public FancyDialogBuilder setBackgroundColor(int color) {
            backgroundColor = color;
            return this;
        }

        public FancyDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public FancyDialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public FancyDialogBuilder setNegativeBtnText(String text) {
            negativeText = text;
            return this;
        }

        public FancyDialogBuilder setNegativeBtnBackground(int color) {
            negativeBackground = color;
            return this;
        }

        public FancyDialogBuilder setPositiveBtnText(String text) {
            positiveText = text;
            return this;
        }

        public FancyDialogBuilder setPositiveBtnBackground(int color) {
            positiveBackground = color;
            return this;
        }

        /** The dialog pops up, the one animation there is. */
        public FancyDialogBuilder setAnimation(DialogAnimation animation) {
            return this;
        }

        public FancyDialogBuilder isCancellable(boolean cancellable) {
            this.cancellable = cancellable;
            return this;
        }

        /**
         * The icon and its visibility are only ever set together. Passing Visible with a null
         * drawable still shows an empty 160-pixel strip in the header colour.
         */
        public FancyDialogBuilder setIcon(Drawable icon, IconVisibility visibility) {
            this.icon = icon;
            iconVisibility = visibility;
            return this;
        }

        public FancyDialogBuilder onPositiveClicked(FancyDialogCallback callback) {
            positiveCallback = callback;
            return this;
        }

        public FancyDialogBuilder onNegativeClicked(FancyDialogCallback callback) {
            negativeCallback = callback;
            return this;
        }

        /**
         * Calling build() again creates and shows a second, separate dialog rather than showing
         * the first one again.
         */
        public FancyDialog build() {
            FancyDialog dialog = new FancyDialog(this);
            dialog.show();
            return dialog;
        }
    }
}
