/*
 * Shows an error dialog with a title, a message, a proceed button with caller-supplied text, and a
 * cancel button. Both buttons are coloured from the same colour string.
 */
package com.renbero.msdk.ui.views.common.alertDialog

import androidx.compose.material.AlertDialog
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import com.renbero.msdk.ui.R
import com.renbero.msdk.ui.theme.SDKTheme
import com.renbero.msdk.ui.utils.extensions.customColor

/**
 * An error with a title, the positive button and a cancel button, both in [primaryColor].
 */
@Composable
fun ErrorAlertDialog(
    title: String,
    message: String,
    onPositiveClick: () -> Unit,
    onNegativeClick: () -> Unit,
    onDismiss: () -> Unit,
    positiveButtonText: String,
    primaryColor: String?,
) {
    // Back presses and outside taps call onDismiss, which is separate from onNegativeClick. A
    // caller wanting both to act the same must pass the same action to each.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(title, style = SDKTheme.typography.s16Normal) },
        text = { Text(message, style = SDKTheme.typography.s14Normal) },
        confirmButton = {
            TextButton(onClick = onPositiveClick, modifier = Modifier.testTag("PROCEED_BUTTON")) {
                Text(positiveButtonText, color = primaryColor.customColor())
            }
        },
        dismissButton = {
            TextButton(onClick = onNegativeClick, modifier = Modifier.testTag("CLOSE_BUTTON")) {
                // Only this label comes from the SDK's string resources; every other text is
                // supplied by the caller.
                Text(stringResource(R.string.cancel_label), color = primaryColor.customColor())
            }
        },
        backgroundColor = SDKTheme.colors.background,
    )
}
