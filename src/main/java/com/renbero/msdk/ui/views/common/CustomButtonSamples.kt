/*
 * Composable samples of PayButton that share one label, amount and currency, so only availability
 * differs between them.
 */
package com.renbero.msdk.ui.views.common

import androidx.compose.runtime.Composable
import com.renbero.msdk.ui.views.button.PayButton

/**
 * Pay is available, and the click does nothing.
 */
internal val enabledPayButtonSample: @Composable () -> Unit = {
    PayButton(
        isPayAvailable = true,
        payLabel = "Pay",
        amount = "100.00",
        currency = "USD",
        onClickAction = {}
    )
}

/**
 * Same inputs, but isPayAvailable is false.
 */
internal val disabledPayButtonSample: @Composable () -> Unit = {
    PayButton(
        isPayAvailable = false,
        payLabel = "Pay",
        amount = "100.00",
        currency = "USD",
        onClickAction = {}
    )
}
