/*
 * Renders a payment button whose text joins the caller's label, amount and currency with single
 * spaces, or a spinner in its place.
 */
package com.renbero.msdk.ui.views.button

import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.renbero.msdk.ui.theme.SDKTheme

/**
 * The button "[payLabel] [amount] [currency]"; a progress indicator instead while [isLoading].
 */
@Composable
fun PayButton(
    modifier: Modifier = Modifier,
    isPayAvailable: Boolean,
    payLabel: String,
    amount: String,
    currency: String,
    isLoading: Boolean = false,
    onClickAction: () -> Unit,
) {
    // The spinner gets neither the modifier nor the click handler, so it carries no test tag and
    // cannot be tapped.
    if (isLoading) {
        CircularProgressIndicator(color = SDKTheme.colors.primary)
    } else {
        SDKButton(modifier = modifier, label = "$payLabel $amount $currency", isEnabled = isPayAvailable, onClick = onClickAction)
    }
}
