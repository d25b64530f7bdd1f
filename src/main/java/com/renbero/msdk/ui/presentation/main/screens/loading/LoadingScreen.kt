/*
 * Shows a centered loading screen with a spinner view, a title, a subtitle and a cancel link, all
 * inside the SDK scaffold with its footer. One transition state, flipped to visible on first
 * composition, drives every animated wrapper, and their different delays make the elements appear
 * one after another. Back presses do nothing while this screen is shown, so the caller's onCancel
 * is the way out, reached through the underlined cancel text.
 */
package com.renbero.msdk.ui.presentation.main.screens.loading

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.liveRegion
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.renbero.msdk.ui.presentation.main.screens.result.views.animation.VerticalSlideFadeAnimation
import com.renbero.msdk.ui.theme.SDKTheme
import com.renbero.msdk.ui.utils.extensions.core.getStringOverride
import com.renbero.msdk.ui.views.common.SDKFooter
import com.renbero.msdk.ui.views.common.SDKScaffold

@Composable
fun LoadingScreen(
    onCancel: () -> Unit
) {
    // Starts at false with target true, so the enter transitions run as soon as the screen first
    // composes; remember keeps this state across recompositions, so the animations play only once.
    val animationState = remember { MutableTransitionState(false).apply { targetState = true } }
    // True when rendered by tooling such as a preview; in that case literal strings replace the
    // getStringOverride lookups and plain text takes the footer's place.
    val isInEditMode = LocalInspectionMode.current

    // Back presses are ignored while loading
    BackHandler(enabled = true) {}

    // The polite live region lets accessibility services announce content changes without
    // interrupting what they are currently reading.
    SDKScaffold(
        modifier = Modifier.semantics {
            this.liveRegion = LiveRegionMode.Polite
        },
        verticalArrangement = Arrangement.Center,
        scrollableContent = false,
        content = {
                Column(modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth(), verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {
                    // Fades in over 500 ms with no delay, so the loading view is the first element
                    // to appear.
                    AnimatedVisibility(
                        animationState,
                        enter = fadeIn(animationSpec = tween(500,))
                    ) {
                        LoadingView()
                    }
                    Spacer(modifier = Modifier.size(35.dp))

                    // Shares animationState with the other wrappers, so it starts in the same
                    // frame; the numbers passed here differ from the subtitle's, which staggers
                    // the two texts.
                    VerticalSlideFadeAnimation (
                        animationState, 500, 300
                    ){
                        Text(
                            modifier = Modifier
                                .semantics {
                                    // Uses the looked-up title even in edit mode, while the
                                    // visible text there is the literal; with focusable, this lets
                                    // accessibility focus land on the title.
                                    contentDescription = getStringOverride("title_loading_screen")
                                }.focusable()
                                .testTag("LOADING_TITLE_TEXT"),
                            text = if(isInEditMode) "Just a moment" else getStringOverride("title_loading_screen"),
                            style = SDKTheme.typography.s24Bold,
                            textAlign = TextAlign.Center
                        )
                    }

                    Spacer(modifier = Modifier.size(15.dp))

                    VerticalSlideFadeAnimation ( animationState, 500, 800, initialOffsetYRatio = 0.5f){
                        Text(
                            modifier = Modifier.testTag("LOADING_SUB_TITLE_TEXT"),
                            text = if(isInEditMode) "Checking your operation status..." else getStringOverride("sub_title_loading_screen"),
                            style = SDKTheme.typography.s14Normal,
                            textAlign = TextAlign.Center
                        )
                    }

                    Spacer(modifier = Modifier.size(35.dp))

                    // The 1300 ms delay makes the cancel link appear last, and it is fully visible
                    // at 1800 ms (1300 + 500).
                    AnimatedVisibility(
                        animationState,
                        enter = fadeIn(
                            animationSpec = tween(500, delayMillis = 1300)
                        )
                    ) {
                        // Since back presses are swallowed above, this text is the visible way to
                        // leave; with indication set to null, a tap shows no ripple.
                        Text(
                            modifier = Modifier
                                .testTag("CANCEL_PAYMENT_BUTTON")
                                .clickable(
                                    interactionSource = remember { MutableInteractionSource() },
                                    indication = null,
                                    onClick = {
                                        onCancel.invoke()
                                    }
                                ),
                            text = if(isInEditMode) "Cancel Payment" else getStringOverride("title_cancel_payment"),
                            style = SDKTheme.typography.s14Normal.copy(
                                color = SDKTheme.colors.mediumGrey,
                                textDecoration = TextDecoration.Underline,
                                textAlign = TextAlign.Center,
                            )
                        )
                    }

                    Spacer(modifier = Modifier.size(20.dp))

                }

            if (isInEditMode) {
                // Stands in for SDKFooter when rendered by tooling.
                Text(
                    modifier = Modifier.fillMaxWidth(),
                    text = "Powered by",
                    style = TextStyle(
                        textAlign = TextAlign.Center
                    ),
                )
            } else {
                SDKFooter(false, false)
            }

            Spacer(modifier = Modifier.size(25.dp))
        },
        onCancel = onCancel,
    )
}

@Preview
@Composable
fun LoadingScreenPreview() {
    // Runs in inspection mode, so the preview shows the literal texts and a no-op cancel.
    LoadingScreen(onCancel = {})
}
