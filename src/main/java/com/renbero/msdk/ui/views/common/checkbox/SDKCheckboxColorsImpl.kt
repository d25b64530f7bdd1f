/*
 * Supplies a Material checkbox with colours picked from its constructor values by enabled flag and
 * toggle state. Each lookup is wrapped in rememberUpdatedState, so the returned State tracks the
 * current arguments.
 */
package com.renbero.msdk.ui.views.common.checkbox

import androidx.compose.material.CheckboxColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.state.ToggleableState

/**
 * Fixed checkbox colours for each state (no animation between them).
 */
internal class SDKCheckboxColorsImpl(
    private val checkedCheckmarkColor: Color,
    private val uncheckedCheckmarkColor: Color,
    private val checkedBorderColor: Color,
    private val uncheckedBorderColor: Color,
    private val disabledCheckedBorderColor: Color,
    private val disabledUncheckedBorderColor: Color,
    private val disabledIndeterminateBorderColor: Color,
    private val checkedBoxColor: Color,
    private val uncheckedBoxColor: Color,
    private val disabledCheckedBoxColor: Color,
    private val disabledUncheckedBoxColor: Color,
) : CheckboxColors {
    /**
     * The checkmark colour ignores enabled. Indeterminate counts as checked, so only Off gets the
     * unchecked colour.
     */
    @Composable
    override fun checkmarkColor(state: ToggleableState): State<Color> =
        rememberUpdatedState(if (state == ToggleableState.Off) uncheckedCheckmarkColor else checkedCheckmarkColor)

    @Composable
    override fun boxColor(enabled: Boolean, state: ToggleableState): State<Color> = rememberUpdatedState(
        when {
            // The box colour also treats Indeterminate as checked. Only the border has a separate
            // indeterminate colour.
            state == ToggleableState.Off -> if (enabled) uncheckedBoxColor else disabledUncheckedBoxColor
            else -> if (enabled) checkedBoxColor else disabledCheckedBoxColor
        }
    )

    @Composable
    override fun borderColor(enabled: Boolean, state: ToggleableState): State<Color> = rememberUpdatedState(
        when {
            state == ToggleableState.Off -> if (enabled) uncheckedBorderColor else disabledUncheckedBorderColor
            // Order matters here: an enabled Indeterminate box gets checkedBorderColor, and
            // disabledIndeterminateBorderColor applies only once enabled is false. For example,
            // disabled and Indeterminate gives disabledIndeterminateBorderColor, while disabled
            // and On gives disabledCheckedBorderColor.
            enabled -> checkedBorderColor
            state == ToggleableState.Indeterminate -> disabledIndeterminateBorderColor
            else -> disabledCheckedBorderColor
        }
    )
}
