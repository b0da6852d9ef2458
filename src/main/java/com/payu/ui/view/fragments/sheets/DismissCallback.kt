/*
 * Dismisses a status bottom sheet, then either runs the sheet data's deferred action or, after
 * isSetMPinSuccess, sends the payment option to the view model's sufficient- or
 * insufficient-balance handler.
 */
package com.payu.ui.view.fragments.sheets

import com.payu.ui.SdkUiInitializer
import com.payu.ui.model.models.SimpleStatusBottomSheetData

class DismissCallback(
    private val sheet: StatusBottomSheet,
    private val data: SimpleStatusBottomSheetData
) : () -> Unit {

    override fun invoke() {
        sheet.dismiss()
        // Without a view model nothing else runs, not even the deferred action.
        val vm = sheet.viewModel ?: return
        if (data.postDelayAction != null) {
            data.postDelayAction?.invoke()
            return
        }
        if (data.isSetMPinSuccess) {
            // A missing or unparsable amount or balance counts as 0.0
            val amount = SdkUiInitializer.apiLayer?.payUPaymentParams?.amount?.toDoubleOrNull() ?: 0.0
            if (amount <= (data.paymentOption.balance.toDoubleOrNull() ?: 0.0)) {
                vm.onBalanceSufficient(data.paymentOption)
            } else {
                vm.onBalanceInsufficient(data.paymentOption, true)
            }
        }
    }
}
