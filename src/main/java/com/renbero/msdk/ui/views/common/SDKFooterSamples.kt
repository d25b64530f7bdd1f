/*
 * Composable sample showing SDKFooter with its default arguments.
 */
package com.renbero.msdk.ui.views.common

import androidx.compose.runtime.Composable

internal val defaultFooterSample: @Composable () -> Unit = {
    SDKFooter()
}
