/*
 * Shows the decline result for the current payment and chooses the content composable by action
 * type. System back presses are routed to onClose with that payment.
 */
package com.renbero.msdk.ui.presentation.main.screens.result

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable

import com.renbero.msdk.core.domain.entities.payment.Payment
import com.renbero.msdk.ui.SDKActionType
import com.renbero.msdk.ui.base.ErrorResult
import com.renbero.msdk.ui.localMainViewModel
import com.renbero.msdk.ui.presentation.main.screens.result.views.decline.ResultDeclineContent
import com.renbero.msdk.ui.presentation.main.screens.result.views.decline.ResultDeclineTokenizeContent

@Composable
internal fun ResultDeclineScreen(
    actionType: SDKActionType,
    onClose: (Payment) -> Unit,
    onCancel: () -> Unit,
    onError: (ErrorResult, isKeyboard: Boolean) -> Unit
) {
    val mainViewModel = localMainViewModel.current
    val payment = mainViewModel.payment
    // Throws IllegalStateException when the shared view model holds no payment, so this screen
    // must only be shown after a payment is stored.
    checkNotNull(payment) { "Not found payment in State" }

    BackHandler(true) { onClose.invoke(payment) }

    // Action types other than the four listed render nothing.
    when (actionType) {
        SDKActionType.Sale, SDKActionType.Auth, SDKActionType.Verify -> {
            ResultDeclineContent(actionType, onClose, onCancel, onError)
        }
        SDKActionType.Tokenize -> {
            ResultDeclineTokenizeContent(onClose, onError)
        }
        else -> {}
    }
}
