/*
 * Builds the decline result screen from the success screen's parts: a red warning icon, the
 * decline title, logo and amount, a details toggle and a close button. The payment is read from
 * the main view model at composition and handed to onClose when the close button is pressed.
 */
package com.renbero.msdk.ui.presentation.main.screens.result.views.decline

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Warning
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.renbero.msdk.core.domain.entities.payment.Payment
import com.renbero.msdk.ui.SDKActionType
import com.renbero.msdk.ui.base.ErrorResult
import com.renbero.msdk.ui.localMainViewModel
import com.renbero.msdk.ui.presentation.main.screens.result.views.success.ActionInfo
import com.renbero.msdk.ui.presentation.main.screens.result.views.success.ButtonClose
import com.renbero.msdk.ui.presentation.main.screens.result.views.success.FooterLinks
import com.renbero.msdk.ui.presentation.main.screens.result.views.success.ResultDetailsButton
import com.renbero.msdk.ui.presentation.main.screens.result.views.success.ResultTitle
import com.renbero.msdk.ui.theme.SDKTheme
import com.renbero.msdk.ui.utils.extensions.core.getStringOverride
import com.renbero.msdk.ui.views.common.SDKScaffold

/**
 * The decline counterpart of ResultSuccessContent, without its animations. Composing it without a
 * payment in the view model throws, as there.
 */
@Composable
internal fun ResultDeclineContent(
    actionType: SDKActionType,
    onClose: (Payment) -> Unit,
    onCancel: () -> Unit,
    onError: (ErrorResult, Boolean) -> Unit
) {
    // Read once per composition; the close lambda below captures this value, so onClose receives
    // the payment present when the screen last composed.
    val payment = localMainViewModel.current.payment ?: error("Not found payment in State")

    // With the scaffold's own close button hidden, leaving the screen by button goes through
    // ButtonClose, which passes the payment on.
    SDKScaffold(
        modifier = Modifier.fillMaxSize(),
        showCloseButton = false,
        content = {
            Icon(
                imageVector = Icons.Filled.Warning,
                contentDescription = null,
                modifier = Modifier.size(64.dp),
                tint = SDKTheme.colors.red
            )
            ResultTitle(title = "title_result_decline".getStringOverride())
            ActionInfo(action = actionType)
            ResultDetailsButton(onError = onError)
            ButtonClose(onClose = { onClose(payment) })
            FooterLinks()
        },
        onCancel = onCancel
    )
}
