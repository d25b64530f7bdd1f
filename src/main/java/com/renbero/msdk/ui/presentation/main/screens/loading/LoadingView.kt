/*
 * Shows a 48 dp circular progress spinner in the theme's primary colour, which follows the
 * system's night mode through SDKTheme.
 */
package com.renbero.msdk.ui.presentation.main.screens.loading

import androidx.compose.foundation.layout.size
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.renbero.msdk.ui.theme.SDKTheme

@Composable
internal fun LoadingView() {
    CircularProgressIndicator(modifier = Modifier.size(48.dp), color = SDKTheme.colors.primary)
}
