/*
 * Shows an alert dialog about a failed tokenization, with one OK button in the payment options'
 * primary brand colour. Dismissing the dialog and pressing OK both pass the main view model's
 * current payment to onClose.
 */
package com.renbero.msdk.ui.presentation.main.screens.result.views.decline

import androidx.compose.runtime.Composable
import com.renbero.msdk.core.domain.entities.payment.Payment
import com.renbero.msdk.ui.base.ErrorResult
import com.renbero.msdk.ui.localMainViewModel
import com.renbero.msdk.ui.localPaymentOptions
import com.renbero.msdk.ui.utils.extensions.core.getStringOverride
import com.renbero.msdk.ui.views.common.alertDialog.ConfirmAlertDialog

@Composable
internal fun ResultDeclineTokenizeContent(
    onClose: (Payment) -> Unit,
    onError: (error: ErrorResult, forceShow: Boolean) -> Unit
) {
    val mainViewModel = localMainViewModel.current
    // Throws IllegalStateException while composing if the view model holds no payment.
    val payment = mainViewModel.payment ?: error("Not found payment in State")
    val options = localPaymentOptions.current

    // Both texts are looked up by string key through getStringOverride.
    val title = "title_result_error_tokenize".getStringOverride()
    val okTitle = "button_ok".getStringOverride()

    ConfirmAlertDialog(
        description = title,
        onDismissRequest = { onClose(payment) },
        onSecondaryAction = { onClose(payment) },
        secondaryActionButtonTitle = okTitle,
        secondaryActionButtonColor = options.primaryBrandColor
    )
}
