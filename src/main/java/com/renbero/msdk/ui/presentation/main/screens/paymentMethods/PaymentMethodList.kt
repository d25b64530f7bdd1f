/*
 * Renders a vertical list of payment methods, first dropping saved-card entries whose account id
 * is no longer among the session's saved accounts, and renders nothing if none remain. On first
 * composition it picks a default selection in the view model if none is set, skipping Google Pay.
 * Items are then drawn using the view model's stored current method wherever its index matches, so
 * the selected entry shows the model's copy.
 */
package com.renbero.msdk.ui.presentation.main.screens.paymentMethods

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.renbero.msdk.ui.SDKActionType
import com.renbero.msdk.ui.localMsdkSession
import com.renbero.msdk.ui.localPaymentMethodsViewModel
import com.renbero.msdk.ui.presentation.main.screens.paymentMethods.method.PaymentMethodItem
import com.renbero.msdk.ui.presentation.main.screens.paymentMethods.models.UIPaymentMethod

@Composable
fun PaymentMethodList(actionType: SDKActionType, uiPaymentMethods: List<UIPaymentMethod>) {
    val model = localPaymentMethodsViewModel.current
    // Reading through collectAsState makes the list recompose whenever the view model's current
    // method changes.
    val currentMethod = model.state.collectAsState().value.currentMethod
    val msdkSession = localMsdkSession.current
    val savedAccounts = msdkSession.savedAccounts ?: listOf()

    // Saved card methods are shown only while their account is still among the session's saved accounts
    val methods = uiPaymentMethods.filter { uiPaymentMethod ->
        if (uiPaymentMethod is UIPaymentMethod.UISavedCardPayPaymentMethod) {
            if (savedAccounts.isEmpty()) {
                false
            } else {
                savedAccounts.map { it.id }
                    .contains(uiPaymentMethod.savedAccount.id)
            }
        } else {
            true
        }
    }

    // Returning here also skips the LaunchedEffect below, so no default selection is made when the
    // filtered list is empty.
    if (methods.isEmpty()) {
        return
    }

    // Keyed on Unit, so it runs once while this composable stays in composition. It reads
    // state.value directly to get the latest selection. For example, [Google Pay, card A] with no
    // selection selects card A, while [Google Pay] alone selects nothing.
    LaunchedEffect(Unit) {
        var method = model.state.value.currentMethod

        if (method == null) {
            method = methods.filterNot { it is UIPaymentMethod.UIGooglePayPaymentMethod }.firstOrNull()
        }

        if (method != null) {
            model.setCurrentMethod(method)
        }

    }

    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Lets each item know it is the only method on screen.
        val single = methods.size == 1
        // Entries are matched to the selection by index, not by identity.
        methods.forEach { method ->
            PaymentMethodItem(
                method = if (currentMethod != null && currentMethod.index == method.index) {
                    currentMethod
                } else {
                    method
                }, actionType = actionType, isOnlyOneMethodOnScreen = single
            )
            Spacer(modifier = Modifier.size(10.dp))
        }
    }
}
