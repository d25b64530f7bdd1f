/*
 * Renders a button that is always enabled, with the given text and click action.
 */
package com.renbero.msdk.ui.views.button

import androidx.compose.runtime.Composable

@Composable
fun ResultButton(text: String, onClick: () -> Unit) {
    SDKButton(label = text, isEnabled = true, onClick = onClick)
}
