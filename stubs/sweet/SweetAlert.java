/*
 * Stand-in for the alert dialog library that the app uses under the package name "sweet" (no registry
 * serves it under that name): a real dialog with a coloured mark for its type (0 normal, 1 error,
 * 2 success, 3 warning), a title, a text, a confirm button and, when asked for, a cancel button;
 * each calls its listener, or else closes the dialog.
 */
package sweet;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SweetAlert extends Dialog {

    public static final int NORMAL_TYPE = 0;
    public static final int ERROR_TYPE = 1;
    public static final int SUCCESS_TYPE = 2;
    public static final int WARNING_TYPE = 3;
    private static final int[] TYPE_COLOURS = {Color.GRAY, 0xFFD32F2F, 0xFF388E3C, 0xFFF57C00};

    public interface OnSweetClickListener {
        void onClick(SweetAlert sweetAlert);
    }

    private final int alertType;
    private String titleText = "";
    private String contentText = "";
    private String confirmText = "OK";
    private String cancelText = "Cancel";
    private boolean showCancel;
    private OnSweetClickListener confirmListener;
    private OnSweetClickListener cancelListener;

    public SweetAlert(Context context, int alertType) {
        super(context);
        this.alertType = alertType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        int colour = TYPE_COLOURS[alertType >= 0 && alertType < TYPE_COLOURS.length ? alertType : 0];
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(48, 48, 48, 48);
        root.setBackgroundColor(Color.WHITE);

        View mark = new View(context);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(colour);
        mark.setBackground(circle);
        root.addView(mark, new LinearLayout.LayoutParams(96, 96));

        addText(root, titleText, 22, Color.BLACK);
        addText(root, contentText, 16, Color.DKGRAY);

        if (showCancel) {
            root.addView(button(cancelText, Color.GRAY, cancelListener));
        }
        root.addView(button(confirmText, colour, confirmListener));
        setContentView(root);
    }

    private Button button(String text, int colour, OnSweetClickListener listener) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setBackgroundColor(colour);
        button.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(this);
            } else {
                dismiss();
            }
        });
        return button;
    }

    private static void addText(LinearLayout root, String text, int size, int colour) {
        TextView view = new TextView(root.getContext());
        view.setText(text);
        view.setTextSize(size);
        view.setTextColor(colour);
        view.setGravity(Gravity.CENTER);
        root.addView(view);
    }

    /**
     * Only stores the field read in onCreate, as do the other text setters, so changes after the
     * dialog is first shown never reach the screen, unlike the library, which also updates a
     * dialog that is already showing.
     */
    public SweetAlert setTitleText(String text) {
        titleText = text;
        return this;
    }

    public SweetAlert setContentText(String text) {
        contentText = text;
        return this;
    }

    public SweetAlert setConfirmText(String text) {
        confirmText = text;
        return this;
    }

    public SweetAlert setConfirmClickListener(OnSweetClickListener listener) {
        confirmListener = listener;
        return this;
    }

    public SweetAlert setCancelText(String text) {
        cancelText = text;
        return this;
    }

    public SweetAlert showCancelButton(boolean show) {
        showCancel = show;
        return this;
    }

    public SweetAlert setCancelClickListener(OnSweetClickListener listener) {
        cancelListener = listener;
        return this;
    }

    /**
     * Closes at once with no exit animation, unlike the library, which animates the dialog out
     * before dismissing it.
     */
    public void dismissWithAnimation() {
        dismiss();
    }

    public int getAlertType() {
        return alertType;
    }

    public String getTitleText() {
        return titleText;
    }

    public String getContentText() {
        return contentText;
    }
}
