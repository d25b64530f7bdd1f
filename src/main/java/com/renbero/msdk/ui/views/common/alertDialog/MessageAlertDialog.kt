/*
 * Shows a two-button dialog with no title, where the caller supplies both button texts and one
 * colour string used for both.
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
 * A message with a confirm button and another button that cancels, both in [primaryBrandColor];
 * dismissing the dialog cancels too.
 */
@Composable
fun MessageAlertDialog(
    message: String,
    onConfirm: () -> Unit,
    onCancel: () -> Unit,
    otherButtonText: String,
    confirmButtonText: String,
    primaryBrandColor: String?,
) {
    // onCancel serves both the dismiss request and the second button, so tapping outside, pressing
    // back, or tapping that button all lead to the same call.
    AlertDialog(
        onDismissRequest = onCancel,
        text = { Text(message, style = SDKTheme.typography.s16Normal) },
        confirmButton = {
            TextButton(onClick = onConfirm, modifier = Modifier.testTag("CONFIRMATION_BUTTON")) {
                // The confirm button uses the same CONFIRMATION_BUTTON tag as ConfirmAlertDialog,
                // so tests can find either dialog's main button by one tag.
                Text(confirmButtonText, color = primaryBrandColor.customColor())
            }
        },
        dismissButton = {
            TextButton(onClick = onCancel, modifier = Modifier.testTag("CLOSE_BUTTON")) {
                Text(otherButtonText, color = primaryBrandColor.customColor())
            }
        },
        backgroundColor = SDKTheme.colors.background,
    )
}
