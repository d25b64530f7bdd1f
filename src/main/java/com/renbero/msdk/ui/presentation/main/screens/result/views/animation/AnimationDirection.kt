/*
 * Supplies a sign, +1 or -1, for vertical slide offsets.
 */
package com.renbero.msdk.ui.presentation.main.screens.result.views.animation

internal enum class AnimationDirection(val value: Int) {
    UP(value = 1),
    DOWN(value = -1)
}
