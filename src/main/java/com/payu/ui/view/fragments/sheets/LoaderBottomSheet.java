/*
 * Bottom-sheet dialog that shows the loader image. onCreateView inflates the loader layout.
 * onViewCreated then styles the loader image and writes the screen name into the activity-scoped
 * SharedViewModel. onCreateDialog and getTheme both use the same bottom-sheet theme.
 */
package com.payu.ui.view.fragments.sheets;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.payu.ui.model.utils.ViewUtils;
import com.payu.ui.viewmodel.SharedViewModel;
import com.pelbero.R;

public final class LoaderBottomSheet extends BottomSheetDialogFragment {
    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // requireActivity throws IllegalStateException when the fragment has no activity, so that
        // case fails here, before the null check below.
        ViewUtils.INSTANCE.setPayUDialogSettings(
                (AppCompatImageView) view.findViewById(R.id.payu_loader), requireActivity());
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // The view model is scoped to the activity, so the other fragments of that activity
            // observe the same screenName.
            SharedViewModel viewModel = new ViewModelProvider(activity).get(SharedViewModel.class);
            if (viewModel != null) {
                viewModel.screenName.setValue("L1 Checkout Screen");
                return;
            }
        }
        // This is reached only when there is no activity or no view model. The checked exception
        // leaves through sneakyThrow, so this override needs no throws clause.
        throw sneakyThrow(new Exception("Invalid Activity"));
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.payu_bottomsheet_loader, container, false);
    }

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new BottomSheetDialog(requireContext(), R.style.PayU_BottomSheetDialogTheme);
    }

    public int getTheme() {
        return R.style.PayU_BottomSheetDialogTheme;
    }

    // Throws a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
