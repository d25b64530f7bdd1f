/*
 * Shows card brand logos that fade out and in one after another when more than one resolves for
 * the current theme. A 1.5-second alpha animation drives the cycle: its finished listener flips
 * the shared isRun flag and advances currentIndex, which the row wraps before reading. With fewer
 * than two logos, the first type's logo is shown without animation.
 */
package com.renbero.msdk.ui.views.card.panField

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.renbero.msdk.core.domain.entities.init.PaymentMethodType
import com.renbero.msdk.ui.theme.SDKTheme
import com.renbero.msdk.ui.utils.extensions.paymentMethodLogoId

@Composable
fun ChangingCardTypeItems(
    cardTypes: List<String>,
    startIndex: Int = 0,
    onCurrentIndexChanged: ((Int) -> Unit)? = null,
    onClick: (() -> Unit)? = null
) {
    val context = LocalContext.current
    val isDarkTheme = SDKTheme.colors.isDarkTheme

    // Indexes the filtered logoIds, not cardTypes.
    val currentIndex = remember { mutableStateOf(startIndex) }
    // True targets alpha 0, which is a fully visible image, because the image is drawn with 1
    // minus alpha.
    val isRun = remember { mutableStateOf(true) }

    // Remembered without keys, so later changes to cardTypes or the theme do not update it.
    val firstLogoId = remember {
        context.paymentMethodLogoId(
            PaymentMethodType.CARD,
            if (cardTypes.isNotEmpty()) cardTypes[0] else "",
            isDarkTheme
        )
    }

    // Card types without a resolvable logo are dropped.
    val logoIds = cardTypes.map {
        context.paymentMethodLogoId(PaymentMethodType.CARD, it, isDarkTheme)
    }.filter { it > 0 }

    val alpha = animateFloatAsState(
        targetValue = if (isRun.value) 0f else 1f,
        animationSpec = tween(durationMillis = 1500),
        // Each finished fade flips the direction; a finished fade-out moves to the next logo
        finishedListener = remember(onCurrentIndexChanged) {
                {
                    isRun.value = !isRun.value
                    // A fade-out ends at 1f and moves to the next index, for example from 1 to 2,
                    // so the next fade-in shows the new logo; a finished fade-in only reverses the
                    // direction.
                    if (it == 1f) {
                        currentIndex.value++
                    }
                    onCurrentIndexChanged?.invoke(
                        currentIndex.value
                    )
                }
            })

    Row(horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.Top) {
        if (logoIds.size > 1) {
            // With two logos, index 2 wraps back to 0.
            if (currentIndex.value >= logoIds.size) { currentIndex.value = 0 }
            val dynamicLogo = logoIds[currentIndex.value]
            // The animation starts at its first target, 0, so this flip starts the first fade-out.
            LaunchedEffect(Unit) { isRun.value = !(isRun.value) }

            Image(painter = painterResource( if (dynamicLogo > 0) dynamicLogo else SDKTheme.images.defaultCardLogo ),
                contentDescription = null, modifier = Modifier
                    .padding(5.dp).size(25.dp)
                    .alpha(1 - alpha.value)
                    .clickable { onClick?.invoke() }, contentScale = ContentScale.Fit)
        } else if (firstLogoId > 0) {
            Image(painter = painterResource( firstLogoId ),
                contentDescription = null, modifier = Modifier
                    .padding(5.dp)
                    .size(25.dp)
                    .clickable { onClick?.invoke() }, contentScale = ContentScale.Fit)
        }
        // Kept in both branches, even when no logo is shown.
        Spacer(modifier = Modifier.size(10.dp))
    }
}
