/*
 * Shows a dialog with a message and a single button tagged for tests, whose text colour comes from
 * a colour string.
 */
package com.renbero.msdk.ui.views.common.alertDialog

import androidx.compose.material.AlertDialog
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import com.renbero.msdk.ui.theme.SDKTheme
import com.renbero.msdk.ui.utils.extensions.customColor

/**
 * A message with one button, in [secondaryActionButtonColor] (a colour such as "#FF7A00").
 */
@Composable
fun ConfirmAlertDialog(
    description: String,
    onSecondaryAction: () -> Unit,
    onDismissRequest: () -> Unit,
    secondaryActionButtonTitle: String,
    secondaryActionButtonColor: String?,
) {
    // Tapping outside or pressing back calls onDismissRequest, which may differ from the button's
    // onSecondaryAction. The dialog has no title and no dismiss button.
    AlertDialog(
        onDismissRequest = onDismissRequest,
        text = { Text(description, style = SDKTheme.typography.s16Normal) },
        confirmButton = {
            TextButton(onClick = onSecondaryAction, modifier = Modifier.testTag("CONFIRMATION_BUTTON")) {
                // customColor is called directly on the nullable string, so a null colour is
                // passed to it as well.
                Text(secondaryActionButtonTitle, color = secondaryActionButtonColor.customColor())
            }
        },
        backgroundColor = SDKTheme.colors.background,
    )
}
