/*
 * Picks which composable draws a payment method row from the UIPaymentMethod subtype and passes
 * isOnlyOneMethodOnScreen to each one. For a card method the action type also matters: Tokenize
 * gives the tokenize card row, and any other action gives the new-card row with the action type.
 * Saved cards, Google Pay and APS each map to their own item.
 */
package com.renbero.msdk.ui.presentation.main.screens.paymentMethods.method

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.renbero.msdk.ui.SDKActionType
import com.renbero.msdk.ui.presentation.main.screens.paymentMethods.models.UIPaymentMethod

@Composable
internal fun PaymentMethodItem(
    method: UIPaymentMethod,
    actionType: SDKActionType,
    isOnlyOneMethodOnScreen: Boolean = false
) {
    // Subtypes not listed fall to the empty else branch, so nothing is drawn for them.
    when (method) {
        is UIPaymentMethod.UISavedCardPayPaymentMethod -> SavedCardItem(
            method = method,
            isOnlyOneMethodOnScreen = isOnlyOneMethodOnScreen
        )

        is UIPaymentMethod.UICardPayPaymentMethod -> if (actionType == SDKActionType.Tokenize) TokenizeCardPayItem(
            method = method,
            isOnlyOneMethodOnScreen = isOnlyOneMethodOnScreen
        ) else NewCardItem(
            method = method,
            actionType = actionType,
            isOnlyOneMethodOnScreen = isOnlyOneMethodOnScreen
        )

        is UIPaymentMethod.UIGooglePayPaymentMethod -> {
            // Only the Google Pay branch adds anything after its item: a 6 dp spacer below the
            // row.
            GooglePayItem(
                method = method,
                isOnlyOneMethodOnScreen = isOnlyOneMethodOnScreen
            )
            Spacer(modifier = Modifier.size(6.dp))
        }

        is UIPaymentMethod.UIApsPaymentMethod -> ApsPayItem(
            method = method,
            isOnlyOneMethodOnScreen = isOnlyOneMethodOnScreen
        )

        else -> {}
    }
}
