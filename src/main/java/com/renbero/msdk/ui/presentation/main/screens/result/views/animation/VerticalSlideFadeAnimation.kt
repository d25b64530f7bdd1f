/*
 * Shows content with a fade-in and a vertical slide-in that share one duration and delay in
 * milliseconds. The slide starts at a fraction of the content's full height, and
 * AnimationDirection sets its sign, so UP starts the content below its final place. The caller's
 * MutableTransitionState drives visibility, and no exit transition is passed, so
 * AnimatedVisibility's default exit applies.
 */
package com.renbero.msdk.ui.presentation.main.screens.result.views.animation

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.fadeIn
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

@Composable
internal fun VerticalSlideFadeAnimation(
    visibleState: MutableTransitionState<Boolean>,
    duration: Int,
    delay: Int = 0,
    initialOffsetYRatio: Float = 1F,
    direction: AnimationDirection = AnimationDirection.UP,
    content: @Composable() AnimatedVisibilityScope.() -> Unit
) {
    // The fade and the slide use the same tween, so they start and finish together.
    val enterFade = fadeIn(
        animationSpec = tween(duration, delay)
    )
    // Offset is a fraction of the full height, signed by the slide direction
    val initialOffsetY = remember(initialOffsetYRatio, direction) {
        { fullHeight: Int ->
            (direction.value * fullHeight * initialOffsetYRatio).toInt()
        }
    }
    // Example: fullHeight 200, ratio 0.5 and DOWN give -100, so content slides in from 100 px
    // above.
    val enterSlide = slideInVertically(
        animationSpec = tween(duration, delay),
        initialOffsetY = initialOffsetY
    )

    AnimatedVisibility(
        visibleState = visibleState,
        enter = enterFade + enterSlide,
        content = content
    )
}
