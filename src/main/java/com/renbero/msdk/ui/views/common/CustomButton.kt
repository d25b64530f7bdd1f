/*
 * Draws a full-width outlined button at the theme's button height, filled with a secondary color
 * that drops to 30% alpha when disabled. It can also lay a rounded primary-colored pill with a
 * white forward arrow over the button's bottom end. The button and the pill both read the same
 * height from local dimensions, so the pill stays inset inside the button.
 */
package com.renbero.msdk.ui.views.common

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.OutlinedButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowForward
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.renbero.msdk.ui.theme.SDKTheme
import com.renbero.msdk.ui.theme.localDimensions

/**
 * Padding on every side of the arrow pill. It is taken off the height twice, so with a 48dp button
 * the pill is 40dp tall and sits centred.
 */
val circleButtonPadding: Dp = 4.dp

@Composable
fun CustomButton(
  modifier: Modifier = Modifier,
  content: @Composable RowScope.() -> Unit,
  isEnabled: Boolean,
  shape: Shape = SDKTheme.shapes.radius64,
  secondaryColor: Color = SDKTheme.colors.secondary,
  primaryColor: Color = SDKTheme.colors.primary,
  isRightArrowVisible: Boolean = true,
  onClick: () -> Unit,
) {
  // The pill's color uses this so it dims to 0.3 along with the disabled button background.
  val alpha = if (isEnabled) 1f else 0.3f
  Box {
    // The caller's modifier goes to the button, not the outer Box, so the Box takes the button's
    // size and the pill aligns against it.
    OutlinedButton(
      onClick = onClick,
      modifier =
        modifier
          .height(localDimensions.current.buttonHeight)
          .fillMaxWidth(),
      enabled = isEnabled,
      shape = shape,
      colors =
        ButtonDefaults.buttonColors(
          backgroundColor = secondaryColor,
          disabledBackgroundColor = secondaryColor.copy(alpha = 0.3f),
        ),
      content = content,
    )
    if (isRightArrowVisible) {
      Box(
        modifier =
          Modifier
            .padding(circleButtonPadding)
            .clip(SDKTheme.shapes.radius64)
            .align(Alignment.BottomEnd)
            .height(localDimensions.current.buttonHeight - circleButtonPadding * 2)
            .background(primaryColor.copy(alpha = alpha)),
      ) {
        // The null content description keeps this decorative arrow out of accessibility.
        Image(
          imageVector = Icons.AutoMirrored.Filled.ArrowForward,
          contentDescription = null,
          modifier = Modifier.padding(8.dp),
          colorFilter = ColorFilter.tint(Color.White),
        )
      }
    }
  }
}

@Preview
@Composable
private fun PayButtonDefaultPreview() {
  SDKTheme {
  }
}

@Preview
@Composable
private fun PayButtonDisabledPreview() {
  SDKTheme {
  }
}
