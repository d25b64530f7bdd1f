/*
 * Starts the session and shows the loading screen until MainViewModel.init navigates away or
 * reports an error.
 */
package com.renbero.msdk.ui.presentation.init

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import com.renbero.msdk.ui.SDKActionType
import com.renbero.msdk.ui.base.ErrorResult
import com.renbero.msdk.ui.localMainViewModel
import com.renbero.msdk.ui.navigation.Navigator
import com.renbero.msdk.ui.presentation.main.screens.loading.LoadingScreen

/**
 * Shows the loading screen while the session opens (see MainViewModel.init).
 */
@Composable
internal fun InitScreen(
    actionType: SDKActionType,
    navigator: Navigator,
    onCancel: () -> Unit,
    onError: (ErrorResult, Boolean) -> Unit,
) {
    val viewModel = localMainViewModel.current
    // Keyed on actionType, so recomposition does not call init again; only a new action type
    // restarts it.
    LaunchedEffect(actionType) {
        viewModel.init(navigator, onError)
    }
    LoadingScreen(onCancel = onCancel)
}
