/*
 * Draws a horizontal divider in the given colour, inset 16 dp on each side only when
 * horizontalPadding is true.
 */
package com.renbero.msdk.ui.views.common

import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
fun SDKDivider(color: Color, horizontalPadding: Boolean) {
    Divider(modifier = if (horizontalPadding) Modifier.padding(horizontal = 16.dp) else Modifier, color = color)
}
