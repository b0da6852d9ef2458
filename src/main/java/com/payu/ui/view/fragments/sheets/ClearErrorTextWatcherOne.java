/*
 * Hides and empties the first OTP error label whenever the watched text changes, then has the
 * fragment recompute its state through refreshState.
 */
package com.payu.ui.view.fragments.sheets;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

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
        // The label is cleared only when it is bound, but refreshState runs on every change either
        // way.
        if (fragment.errorTextOne != null) {
            fragment.errorTextOne.setText("");
            fragment.errorTextOne.setVisibility(View.GONE);
        }
        fragment.refreshState();
    }
}
