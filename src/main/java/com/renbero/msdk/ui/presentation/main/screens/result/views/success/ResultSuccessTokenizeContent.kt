/*
 * Shows the success result of a tokenize action as a confirmation dialog that reads the payment
 * from the main view model and hands it back through onClose.
 */
package com.renbero.msdk.ui.presentation.main.screens.result.views.success

import androidx.compose.runtime.Composable
import com.renbero.msdk.core.domain.entities.payment.Payment
import com.renbero.msdk.ui.SDKPaymentOptions
import com.renbero.msdk.ui.base.ErrorResult
import com.renbero.msdk.ui.localMainViewModel
import com.renbero.msdk.ui.localPaymentOptions
import com.renbero.msdk.ui.presentation.main.MainViewModel
import com.renbero.msdk.ui.utils.extensions.core.getStringOverride
import com.renbero.msdk.ui.views.common.alertDialog.ConfirmAlertDialog

@Composable
fun ResultSuccessTokenizeContent(
    onClose: (payment: Payment) -> Unit,
    onError: (ErrorResult, checkStatusForAllPaymentMethods: Boolean) -> Unit,
) {
    val viewModel: MainViewModel = localMainViewModel.current

    // Composition fails with IllegalStateException when the view model holds no payment, so this
    // screen must only be reached after a payment has been stored.
    val payment: Payment = viewModel.payment ?: throw IllegalStateException("Not found payment in State")

    val options: SDKPaymentOptions = localPaymentOptions.current

    val titleText: String = "title_result_succes_tokenize".getStringOverride()

    // Pressing the OK button and dismissing the dialog both end in onClose with the same payment.
    ConfirmAlertDialog(
        description = titleText,
        onSecondaryAction = {
            onClose(payment)
        },
        onDismissRequest = {
            onClose(payment)
        },
        secondaryActionButtonTitle = "button_ok".getStringOverride(),
        secondaryActionButtonColor = options.primaryBrandColor,
    )

}
