/*
 * Draws the SDK's Google Pay button as a full-width PayButton whose height comes from the SDK
 * dimensions and whose theme contrasts with the SDK's color scheme.
 */
package com.renbero.msdk.ui.views.button

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import com.google.pay.button.ButtonTheme
import com.google.pay.button.ButtonType
import com.google.pay.button.PayButton
import com.renbero.msdk.ui.theme.SDKTheme
import com.renbero.msdk.ui.theme.localDimensions

/**
 * The allowedPaymentMethods string and enabled flag are passed unchanged to PayButton.
 */
@Composable
internal fun GooglePayButton(
    allowedPaymentMethods: String,
    onClick: () -> Unit,
    enabled: Boolean,
) {
    PayButton(
        onClick = onClick,
        allowedPaymentMethods = allowedPaymentMethods,
        modifier = Modifier
            .height(localDimensions.current.buttonHeight)
            .fillMaxWidth()
            .testTag("GOOGLE_PAY_BUTTON"),
        theme = if (SDKTheme.colors.isDarkTheme) {
            ButtonTheme.Light
        } else {
            ButtonTheme.Dark
        },
        type = ButtonType.Pay,
        cornerRadius = 20.dp,
        enabled = enabled
    )
}
