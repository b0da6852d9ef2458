/*
 * Builds the MPIN sheet in code: a vertical column holding the input, a hidden error line and a
 * SUBMIT button that starts disabled. The MPinTextWatcher, which is given this fragment, is
 * attached last, after every view exists. The views are public fields so that the watcher can
 * reach them.
 */
package com.payu.ui.view.fragments.sheets;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.payu.ui.model.utils.ViewUtils;

/**
 * The MPIN field, its error line and the submit button, which is on only for a valid MPIN.
 */
public class MPinFragment extends Fragment {

    public EditText mPinInput;
    public TextView errorText;
    public Button submitButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.VERTICAL);
        mPinInput = new EditText(requireContext());
        root.addView(mPinInput);
        errorText = new TextView(requireContext());
        errorText.setVisibility(View.GONE);
        root.addView(errorText);
        submitButton = new Button(requireContext());
        submitButton.setText("SUBMIT");
        // An empty field fails Utils.isValidMPin, so the button starts off.
        ViewUtils.INSTANCE.disableView(submitButton);
        root.addView(submitButton);
        mPinInput.addTextChangedListener(new MPinTextWatcher(this));
        return root;
    }
}
