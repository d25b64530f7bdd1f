/*
 * Lays out the payment methods screen inside SDKScaffold: a title from the action type, an
 * optional payment overview, the method list from the view model supplied by
 * localPaymentMethodsViewModel, and the footer.
 */
package com.renbero.msdk.ui.presentation.main.screens.paymentMethods

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.renbero.msdk.ui.SDKActionType
import com.renbero.msdk.ui.base.ErrorResult
import com.renbero.msdk.ui.localPaymentMethodsViewModel
import com.renbero.msdk.ui.views.common.ExpandablePaymentOverview
import com.renbero.msdk.ui.views.common.SDKFooter
import com.renbero.msdk.ui.views.common.SDKScaffold

/**
 * The payment's overview and the list of the session's payment methods.
 */
@Composable
internal fun PaymentMethodsScreen(
    actionType: SDKActionType,
    onCancel: () -> Unit,
    onError: (ErrorResult, Boolean) -> Unit,
) {
    val paymentMethodsViewModel = localPaymentMethodsViewModel.current
    SDKScaffold(
        title = actionType.getTitle(),
        content = {
            if (actionType != SDKActionType.Tokenize) {
                ExpandablePaymentOverview(actionType = actionType, showIcon = true)
                Spacer(modifier = Modifier.size(24.dp))
            }
            PaymentMethodList(actionType, paymentMethodsViewModel.uiPaymentMethods)
            Spacer(modifier = Modifier.size(24.dp))
            SDKFooter()
        },
        onCancel = onCancel,
    )
}
