/*
 * On every text change, hides the MPIN error label. It enables the submit button only while the
 * whole current text passes Utils.isValidMPin, and disables it otherwise.
 */
package com.payu.ui.view.fragments.sheets;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.payu.ui.model.utils.Utils;
import com.payu.ui.model.utils.ViewUtils;

public final class MPinTextWatcher implements TextWatcher {
    public final MPinFragment fragment;

    public MPinTextWatcher(MPinFragment fragment) {
        this.fragment = fragment;
    }

    public void afterTextChanged(Editable editable) {
    }

    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        if (fragment.errorText != null) {
            fragment.errorText.setText("");
            fragment.errorText.setVisibility(View.GONE);
        }

        // String.valueOf turns a null sequence into the text "null" instead of throwing, so the
        // validator always gets a string.
        if (Utils.INSTANCE.isValidMPin(String.valueOf(charSequence))) {
            ViewUtils.INSTANCE.enableView(this.fragment.submitButton);
        } else {
            ViewUtils.INSTANCE.disableView(this.fragment.submitButton);
        }
    }
}
