/*
 * Composable samples of SDKTopBar with no-op handlers, differing in title length and in whether
 * onClose is given.
 */
package com.renbero.msdk.ui.views.common

import androidx.compose.runtime.Composable

internal val backOnlyTopBarSample: @Composable () -> Unit = {
    SDKTopBar(
        title = "Payment Methods",
        onBack = {}
    )
}

/**
 * The only sample that passes onClose.
 */
internal val longTitleTopBarSample: @Composable () -> Unit = {
    SDKTopBar(
        title = "Very ver very Very ver very Very ver very Very ver very long title",
        onBack = {},
        onClose = {}
    )
}
