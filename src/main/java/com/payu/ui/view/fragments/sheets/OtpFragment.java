/*
 * Builds the OTP sheet in code: three input fields, each followed by its own hidden error line,
 * then a SUBMIT button. Each field gets its own watcher, which holds this fragment, and the fields
 * and error lines are public so the watchers can reach them. refreshState turns the button on only
 * when all three fields are non-empty. It runs once at the end of onCreateView, so the button
 * starts off.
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
 * Three OTP fields, each with its error line, and the submit button, which is on only while every
 * field holds a value.
 */
public class OtpFragment extends Fragment {

    public EditText otpOne, otpTwo, otpThree;
    public TextView errorTextOne, errorTextTwo, errorTextThree;
    public Button submitButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.VERTICAL);
        otpOne = field(root);
        errorTextOne = error(root);
        otpTwo = field(root);
        errorTextTwo = error(root);
        otpThree = field(root);
        errorTextThree = error(root);
        submitButton = new Button(requireContext());
        submitButton.setText("SUBMIT");
        root.addView(submitButton);
        otpOne.addTextChangedListener(new ClearErrorTextWatcherOne(this));
        otpTwo.addTextChangedListener(new ClearErrorTextWatcherTwo(this));
        otpThree.addTextChangedListener(new ClearErrorTextWatcherThree(this));
        // Needs every view built: before onCreateView the fields are null, and refreshState would
        // throw.
        refreshState();
        return root;
    }

    private EditText field(LinearLayout root) {
        EditText field = new EditText(requireContext());
        root.addView(field);
        return field;
    }

    private TextView error(LinearLayout root) {
        TextView error = new TextView(requireContext());
        error.setVisibility(View.GONE);
        root.addView(error);
        return error;
    }

    public void refreshState() {
        // Only length is checked, so any single character per field, such as 1, 2 and 3, turns the
        // button on; digits are not required.
        if (otpOne.length() > 0 && otpTwo.length() > 0 && otpThree.length() > 0) {
            ViewUtils.INSTANCE.enableView(submitButton);
        } else {
            ViewUtils.INSTANCE.disableView(submitButton);
        }
    }
}
