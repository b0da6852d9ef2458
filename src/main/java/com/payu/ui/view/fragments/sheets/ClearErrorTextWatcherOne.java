package com.payu.ui.view.fragments.sheets;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

/**
 * Clears only the first OTP error text on every edit, then lets the fragment recompute its state
 * from all fields.
 */
public final class ClearErrorTextWatcherOne implements TextWatcher {
    public final OtpFragment fragment;

    public ClearErrorTextWatcherOne(OtpFragment otpFragment) {
        this.fragment = otpFragment;
    }

    public void afterTextChanged(Editable editable) {
    }

    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        TextView errorTextOne = this.fragment.errorTextOne;
        if (errorTextOne != null) {
            errorTextOne.setText("");
        }
        errorTextOne = this.fragment.errorTextOne;
        if (errorTextOne != null) {
            errorTextOne.setVisibility(View.GONE);
        }
        // Called on every keystroke, including deletions.
        OtpFragment.refreshState(this.fragment);
    }
}
