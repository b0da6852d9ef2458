/*
 * Bottom sheet that shows a status taken from statusData: its title, message, icon and a tinted
 * background. It then schedules a DismissCallback through DelayUtils after the data's dismiss
 * interval. statusData has to be set before the view is created; if it is null, nothing is bound
 * or scheduled and the sheet stays cancelable. The activity-scoped SharedViewModel is kept in
 * viewModel.
 */
package com.payu.ui.view.fragments.sheets;

import android.app.Dialog;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.payu.ui.model.models.SimpleStatusBottomSheetData;
import com.payu.ui.viewmodel.DelayUtils;
import com.payu.ui.viewmodel.SharedViewModel;
import com.pelbero.R;

public final class StatusBottomSheet extends BottomSheetDialogFragment {
    public ImageView iconView;
    public TextView headerView;
    public TextView subheaderView;
    public LinearLayout containerLayout;
    /**
     * Read only in onViewCreated. A null value there skips all view binding and the delayed
     * dismissal.
     */
    public SimpleStatusBottomSheetData statusData;
    public SharedViewModel viewModel;

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentActivity activity = getActivity();
        if (activity != null) {
            SharedViewModel vm = new ViewModelProvider(activity).get(SharedViewModel.class);
            if (vm != null) {
                this.viewModel = vm;
                if (statusData != null) {
                    View currentView = getView();
                    // Each view is looked up from the current fragment view. For any view that is
                    // missing, its setter below is skipped.
                    this.iconView = currentView != null ? (ImageView) currentView.findViewById(R.id.ivHeaderIcon) : null;
                    this.headerView = currentView != null ? (TextView) currentView.findViewById(R.id.tvHeader) : null;
                    this.subheaderView = currentView != null ? (TextView) currentView.findViewById(R.id.tvSubheader) : null;
                    this.containerLayout = currentView != null ? (LinearLayout) currentView.findViewById(R.id.llStatusInfoContainer) : null;

                    if (headerView != null) {
                        headerView.setText(statusData.getTitle());
                    }

                    if (subheaderView != null) {
                        subheaderView.setText(statusData.getMessage());
                    }

                    if (this.iconView != null) {
                        // getStatusIcon is used as a drawable resource id and set as the
                        // background, not as the image content.
                        this.iconView.setBackground(ContextCompat.getDrawable(requireContext(), statusData.getStatusIcon()));
                    }

                    // getBgColor is a color resource id. It is resolved to a color int and applied
                    // as a tint, which keeps the container's existing background drawable.
                    int bgColor = ContextCompat.getColor(requireContext(), statusData.getBgColor());
                    if (containerLayout != null) {
                        containerLayout.setBackgroundTintList(ColorStateList.valueOf(bgColor));
                    }
                    // viewModel was just assigned a non-null value, so the dismissal is always
                    // scheduled once statusData is present.
                    if (viewModel != null) {
                        long interval = statusData.getDismissInterval();
                        DelayUtils.runWithDelay(interval, new DismissCallback(this, statusData));
                    }
                    // Back presses and outside taps cannot close the sheet, so it stays until it
                    // is dismissed in code.
                    setCancelable(false);
                }
                return;
            }
        }
        // This is reached only when there is no activity or no view model. The checked exception
        // is rethrown unchecked.
        throw sneakyThrow(new Exception("Invalid Activity"));
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.payu_layout_mpin_set_status_bottomsheet, container, false);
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
