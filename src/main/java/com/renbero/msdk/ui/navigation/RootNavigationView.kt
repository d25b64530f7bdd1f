/*
 * Builds the SDK's top-level navigation graph as an animated host that starts on the init route
 * and switches destinations with no transitions. Events on the outer navigator's shared flow go to
 * navigationEventHandler with the focus manager and nav controller. InitScreen gets that outer
 * navigator, while the main, restore and restore-APS routes all render MainScreen with a second,
 * locally remembered navigator and differ only in the inner route they open first.
 */
package com.renbero.msdk.ui.navigation

import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalFocusManager
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.google.accompanist.navigation.animation.AnimatedNavHost
import com.renbero.msdk.ui.PaymentDelegate
import com.renbero.msdk.ui.SDKActionType
import com.renbero.msdk.ui.base.ErrorResult
import com.renbero.msdk.ui.presentation.init.InitScreen
import com.renbero.msdk.ui.presentation.main.MainScreen
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

@OptIn(ExperimentalAnimationApi::class)
@Composable
internal fun RootNavigationView(
    actionType: SDKActionType,
    navigator: Navigator,
    delegate: PaymentDelegate,
    onCancel: () -> Unit,
    onError: (ErrorResult, Boolean) -> Unit
) {
    val navController = rememberNavController()
    val focusManager = LocalFocusManager.current
    // Remembered so one inner navigator survives recomposition and is shared by all three
    // MainScreen destinations.
    val mainScreenNavigator = remember { Navigator() }

    // The constant key starts collection once and keeps recomposition from restarting it;
    // launchIn(this) stops it when the effect leaves composition.
    LaunchedEffect(key1 = "rootNavigation") {
        navigator.sharedFlow
            .onEach(navigationEventHandler(focusManager, navController))
            .launchIn(this)
    }

    AnimatedNavHost(
        navController, Route.Init.path,
        enterTransition = { EnterTransition.None },
        exitTransition = { ExitTransition.None }
    ) {
        composable(route = Route.Init.path) {
            InitScreen(actionType, navigator, onCancel, onError)
        }

        composable(route = Route.Main.path) {
            // Main opens on PaymentMethods, Restore on Loading, RestoreAps on ApsPage.
            MainScreen(Route.PaymentMethods, actionType, mainScreenNavigator, delegate, onError, onCancel)
        }

        composable(route = Route.Restore.path) {
            MainScreen(Route.Loading, actionType, mainScreenNavigator, delegate, onError, onCancel)
        }

        composable(route = Route.RestoreAps.path) {
            MainScreen(Route.ApsPage, actionType, mainScreenNavigator, delegate, onError, onCancel)
        }
    }
}
