/*
 * Shows the success result for the current payment, picking the sale-style or tokenize content by
 * action type. Back presses close the flow through onClose with the stored payment.
 */
package com.renbero.msdk.ui.presentation.main.screens.result

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable

import com.renbero.msdk.core.domain.entities.payment.Payment
import com.renbero.msdk.ui.SDKActionType
import com.renbero.msdk.ui.base.ErrorResult
import com.renbero.msdk.ui.localMainViewModel
import com.renbero.msdk.ui.presentation.main.screens.result.views.success.ResultSuccessContent
import com.renbero.msdk.ui.presentation.main.screens.result.views.success.ResultSuccessTokenizeContent

@Composable
internal fun ResultSuccessScreen(
    actionType: SDKActionType,
    onClose: (Payment) -> Unit,
    onCancel: () -> Unit,
    onError: (ErrorResult, isKeyboard: Boolean) -> Unit
) {
    val mainViewModel = localMainViewModel.current
    val payment = mainViewModel.payment
    // Fails with IllegalStateException if no payment is stored in the view model.
    checkNotNull(payment) { "Not found payment in State" }

    BackHandler(true) { onClose.invoke(payment) }

    when (actionType) {
        SDKActionType.Sale, SDKActionType.Auth, SDKActionType.Verify -> {
            // This content reports a possibly null error, so the lambda forwards to onError only
            // when one is present.
            ResultSuccessContent(actionType, onClose, onCancel) { error, isKeyboard -> error?.let { onError(it, isKeyboard) } }
        }
        SDKActionType.Tokenize -> {
            ResultSuccessTokenizeContent(onClose, onError)
        }
        else -> {}
    }
}
