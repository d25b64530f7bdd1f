/*
 * Shows a text label inside CustomButton, with its default text style and color taken from
 * SDKTheme; two previews render the enabled and disabled states.
 */
package com.renbero.msdk.ui.views.button

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.tooling.preview.Preview

import com.renbero.msdk.ui.theme.SDKTheme
import com.renbero.msdk.ui.views.common.CustomButton

/**
 * The default textStyle reads isEnabled, so the label is drawn black at alpha 1 when enabled and
 * 0.3 when disabled; passing a custom textStyle drops this dimming.
 */
@Composable
fun SDKButton(
    modifier: Modifier = Modifier,
    label: String,
    isEnabled: Boolean,
    textStyle: TextStyle = SDKTheme.typography.s16Normal.copy(
        color = Color.Black.copy(alpha = if (isEnabled) 1f else 0.3f)
    ),
    color: Color = SDKTheme.colors.secondary,
    onClick: () -> Unit
) {
    // The color parameter is passed on as CustomButton's secondaryColor.
    CustomButton(
        modifier = modifier,
        isEnabled = isEnabled,
        secondaryColor = color,
        onClick = onClick,
        content = {
            Text(text = label, style = textStyle)
        }
    )
}

@Composable
@Preview(name = "ConfirmButton default", showBackground = true)
private fun ConfirmButtonDefaultPreview() {
    // The call is wrapped in SDKTheme because the default style and color are read from SDKTheme.
    SDKTheme {
        SDKButton(
            label = "Button",
            isEnabled = true,
            onClick = { }
        )
    }
}

@Composable
@Preview(name = "ConfirmButton disabled", showBackground = true)
private fun ConfirmButtonDisabledPreview() {
    // This preview passes isEnabled false, which shows the label at 0.3 alpha.
    SDKTheme {
        SDKButton(
            label = "Button",
            isEnabled = false,
            onClick = { }
        )
    }
}
