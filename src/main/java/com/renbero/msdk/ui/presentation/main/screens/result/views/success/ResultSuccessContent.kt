/*
 * Renders the success result screen as a top spacer that shrinks over time, followed by a
 * scrollable column of result elements that slide and fade in one after another. The payment comes
 * from the shared main view model and is handed to onClose when the close button is pressed. A
 * single remembered transition state drives every animated block. Each block uses its own duration
 * and delay so they appear in sequence. onError goes to the details button and onCancel to the
 * scaffold.
 */
package com.renbero.msdk.ui.presentation.main.screens.result.views.success

import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.keyframes
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.renbero.msdk.core.domain.entities.payment.Payment
import com.renbero.msdk.ui.SDKActionType
import com.renbero.msdk.ui.base.ErrorResult
import com.renbero.msdk.ui.localMainViewModel
import com.renbero.msdk.ui.localPaymentOptions
import com.renbero.msdk.ui.presentation.main.screens.result.views.animation.VerticalSlideFadeAnimation
import com.renbero.msdk.ui.views.common.SDKScaffold
import kotlinx.coroutines.delay

@Composable
fun ResultSuccessContent(
    actionType: SDKActionType,
    onClose: (payment: Payment) -> Unit,
    onCancel: () -> Unit,
    onError: (ErrorResult?, Boolean) -> Unit
) {
    val viewModel = localMainViewModel.current
    // error throws IllegalStateException when the view model holds no payment, so this screen must
    // only be shown after a payment has been stored.
    val payment =
        viewModel.payment ?: error("Not found payment in State")

    // The state starts at false with target true, so every wrapper sees a pending show transition
    // from the first frame. remember keeps it across recompositions so the entrance is not
    // restarted.
    val visibleState = remember {
        MutableTransitionState(false).apply {
            targetState = true
        }
    }
    var spacerWeightState by remember { mutableStateOf(false) }

    // Shrinks the top spacer once the first animations have started
    LaunchedEffect(Unit) {
        delay(800)
        spacerWeightState = true
    }

    // No keyframes are listed, so only the 500 ms duration shapes the move from the current weight
    // to the new target.
    val weightSpacerAnimationSpec = keyframes<Float> {
        durationMillis = 500
    }

    // The column below has weight 1, so at 0.4 the spacer takes 0.4/1.4, about 29% of the height.
    // After the switch it drops to 0.01, under 1%. The value stays above zero because Compose
    // rejects non-positive weights.
    val spacerWeight by animateFloatAsState(
        targetValue = if (spacerWeightState) 0.01f else 0.4f,
        animationSpec = weightSpacerAnimationSpec
    )

    // The inner Column scrolls by itself, so scaffold scrolling is turned off.
    SDKScaffold(
        modifier = Modifier.fillMaxSize(),
        showCloseButton = false,
        scrollableContent = false,
        content = {

            Row(
                modifier = Modifier
                    .animateContentSize()
                    .weight(spacerWeight),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // The spacer only fills the width; its height comes from the Row's animated
                // weight.
                Spacer(modifier = Modifier.fillMaxWidth())
            }

            Column(
                modifier = Modifier
                    .weight(1f)
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The icon starts with no vertical offset, while every later block starts offset
                // by a 0.3 ratio.
                VerticalSlideFadeAnimation(
                    visibleState = visibleState,
                    duration = 700,
                    initialOffsetYRatio = 0f
                ) {
                    ResultIcon()
                }

                // The delays step through 600, 1000, 1100, 1200 and 1300 ms, so the blocks below
                // the icon appear top to bottom.
                VerticalSlideFadeAnimation(
                    visibleState = visibleState,
                    duration = 400,
                    delay = 600,
                    initialOffsetYRatio = 0.3f
                ) {
                    ResultTitle(title = actionType.getTitle())
                }

                // The info block is shown for every action except Verify. For Verify it appears
                // only when the payment options supply a logo image.
                if (actionType != SDKActionType.Verify || localPaymentOptions.current.logoImage != null) {
                    VerticalSlideFadeAnimation(
                        visibleState = visibleState,
                        duration = 500,
                        delay = 1000,
                        initialOffsetYRatio = 0.3f
                    ) {
                        ActionInfo(action = actionType)
                    }
                }

                VerticalSlideFadeAnimation(
                    visibleState = visibleState,
                    duration = 500,
                    delay = 1100,
                    initialOffsetYRatio = 0.3f
                ) {
                    ResultDetailsButton(onError = onError)
                }

                VerticalSlideFadeAnimation(
                    visibleState = visibleState,
                    duration = 500,
                    delay = 1200,
                    initialOffsetYRatio = 0.3f
                ) {
                    // The payment read at composition is passed to onClose on each press.
                    ButtonClose(onClose = { onClose(payment) })
                }

                VerticalSlideFadeAnimation(
                    visibleState = visibleState,
                    duration = 500,
                    delay = 1300,
                    initialOffsetYRatio = 0.3f
                ) {
                    FooterLinks()
                }
            }

        },
        onCancel = { onCancel() }
    )
}
