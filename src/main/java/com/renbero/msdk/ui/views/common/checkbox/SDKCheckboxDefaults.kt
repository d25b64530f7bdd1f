package com.renbero.msdk.ui.views.common.checkbox

import androidx.compose.material.CheckboxColors
import androidx.compose.material.ContentAlpha
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color

import com.renbero.msdk.ui.theme.SDKTheme

/**
 * Theme-derived defaults for the SDK checkbox; dark theme picks different container, checkmark and
 * border colors.
 */
internal object SDKCheckboxDefaults {

    /**
     * Creates a [CheckboxColors] that represents the default colors used in a [Checkbox].
     *
     * @param primary the color used for the border and the box when the checkbox is
     *   in the on state
     * @param containerColor the box color of the checkbox when it's unchecked, and when it's
     *   checked but disabled
     * @param checkmarkColor the color used for the check mark for this checkbox in all states
     * @param borderColor the color used for the border of the checkbox when it's in the off state
     * @param disabledColor the color used for the box of an unchecked disabled checkbox and the
     *   border of a disabled indeterminate one
     */
    @Composable
    fun colors(
        primary: Color = SDKTheme.colors.primary,
        containerColor: Color = if (!SDKTheme.colors.isDarkTheme) SDKTheme.colors.container else SDKTheme.colors.highlight,
        checkmarkColor: Color = if (!SDKTheme.colors.isDarkTheme) SDKTheme.colors.background else SDKTheme.colors.neutral,
        borderColor: Color = if (!SDKTheme.colors.isDarkTheme) SDKTheme.colors.background else SDKTheme.colors.inputField,
        disabledColor: Color = primary.copy(alpha = ContentAlpha.disabled)
    ): CheckboxColors = remember(
        primary, containerColor, checkmarkColor, borderColor, disabledColor
    ) {
        // The unchecked checkmark is fully transparent, so it hides without changing shape.
        // Disabled checked keeps the primary border but uses the container box color.
        // `disabledColor` defaults to `primary` at reduced alpha, so it follows a custom
        // `primary`. `remember` builds a new instance only when one of the five colors changes.
        SDKCheckboxColorsImpl(
            checkedCheckmarkColor = checkmarkColor,
            uncheckedCheckmarkColor = checkmarkColor.copy(alpha = 0f),
            checkedBorderColor = primary,
            uncheckedBorderColor = borderColor,
            disabledCheckedBorderColor = primary,
            disabledUncheckedBorderColor = borderColor,
            disabledIndeterminateBorderColor = disabledColor,
            checkedBoxColor = primary,
            uncheckedBoxColor = containerColor,
            disabledCheckedBoxColor = containerColor,
            disabledUncheckedBoxColor = disabledColor,
        )
    }
}
