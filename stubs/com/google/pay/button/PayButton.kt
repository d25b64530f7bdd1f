// Stands in for Google's Compose Pay button (com.google.pay.button, compose-pay-button, which needs
// the unserved Wallet library): a plain button reading "Google Pay".
package com.google.pay.button

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

enum class ButtonTheme { Dark, Light }

enum class ButtonType { Pay }

@Composable
fun PayButton(
    onClick: () -> Unit,
    allowedPaymentMethods: String,
    modifier: Modifier,
    theme: ButtonTheme,
    type: ButtonType,
    cornerRadius: Dp,
    enabled: Boolean,
) {
    Button(onClick = onClick, modifier = modifier, enabled = enabled, shape = RoundedCornerShape(cornerRadius)) {
        Text("Google Pay")
    }
}
