/*
 * Runs the SDK's main payment flow as a navigation graph. MainScreen builds an AnimatedNavHost
 * with one destination per Route. Events emitted on the Navigator's sharedFlow go to
 * handleNavigation together with the NavController and the focus manager. Alongside this,
 * setupStateListener collects MainViewModel state and passes each state to handleState with
 * session data, payment options and the delegate, so the view model's state drives the navigator
 * and error reporting. The graph starts at the navigator's lastRoute if one is set, otherwise at
 * startRoute.
 */
package com.renbero.msdk.ui.presentation.main

import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.LocalFocusManager
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController

import com.google.accompanist.navigation.animation.AnimatedNavHost
import com.renbero.msdk.ui.PaymentDelegate
import com.renbero.msdk.ui.SDKActionType
import com.renbero.msdk.ui.localMainViewModel
import com.renbero.msdk.ui.localMsdkSession
import com.renbero.msdk.ui.localPaymentMethodsViewModel
import com.renbero.msdk.ui.localPaymentOptions
import com.renbero.msdk.ui.base.ErrorResult
import com.renbero.msdk.ui.navigation.Navigator
import com.renbero.msdk.ui.navigation.Route
import com.renbero.msdk.ui.presentation.main.screens.aps.ApsScreen
import com.renbero.msdk.ui.presentation.main.screens.clarificationFields.ClarificationFieldsScreen
import com.renbero.msdk.ui.presentation.main.screens.customerFields.CustomerFieldsScreen
import com.renbero.msdk.ui.presentation.main.screens.loading.LoadingScreen
import com.renbero.msdk.ui.presentation.main.screens.paymentMethods.PaymentMethodsScreen
import com.renbero.msdk.ui.presentation.main.screens.result.ResultDeclineScreen
import com.renbero.msdk.ui.presentation.main.screens.result.ResultSuccessScreen
import com.renbero.msdk.ui.presentation.main.screens.threeDSecure.ThreeDSecureScreen

import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

@OptIn(
    ExperimentalAnimationApi::class
)
@Composable
internal fun MainScreen(
    startRoute: Route,
    actionType: SDKActionType,
    mainScreenNavigator: Navigator,
    delegate: PaymentDelegate,
    onError: (err: ErrorResult, fromCustomerFields: Boolean) -> Unit,
    onCancel: () -> Unit
) {
    // Read at composition time. When non-null it wins over startRoute as the start destination, so
    // the graph reopens on the route the navigator last recorded.
    val lastRoute = mainScreenNavigator.lastRoute
    val navController = rememberNavController()

    // Captured here so handleNavigation can use it from inside the effect coroutine, where
    // composition locals cannot be read.
    val focusManager = LocalFocusManager.current

    // The constant key means this effect launches once and is not restarted by recomposition.
    // Because launchIn(this) uses the effect's scope, collection stops when MainScreen leaves
    // composition.
    LaunchedEffect(key1 = "mainScreenNavigation") {
        mainScreenNavigator.sharedFlow.onEach {
            handleNavigation(focusManager, navController, it)
        }.launchIn(this)
    }

    // A composable call, not a plain function: its own LaunchedEffect is tied to MainScreen's
    // lifetime, so state collection runs in parallel with navigation collection.
    setupStateListener(
        mainScreenNavigator,
        delegate,
        onError,
    )

    // Both transitions are None, so switching routes swaps screens with no animation.
    AnimatedNavHost(
        navController = navController,
        // Resume at the last visited route when there is one
        startDestination = lastRoute?.path ?: startRoute.path,
        enterTransition = { EnterTransition.None },
        exitTransition = { ExitTransition.None }
    ) {
        composable(
            Route.CustomerFields.path
        ) {
            // Only this destination receives an onBack handler, built from the navigator by
            // customerFieldsBack.
            CustomerFieldsScreen(
                actionType = actionType,
                onCancel = onCancel,
                onBack = customerFieldsBack(mainScreenNavigator)
            )
        }

        composable(
            Route.ClarificationFields.path
        ) {
            ClarificationFieldsScreen(
                actionType = actionType,
                onCancel = onCancel
            )
        }

        composable(
            Route.ThreeDSecurePage.path
        ) {
            ThreeDSecureScreen(onCancel)
        }

        composable(
            Route.ApsPage.path
        ) {
            ApsScreen(onCancel)
        }

        composable(
            Route.SuccessResult.path
        ) {
            // onClose is built from the delegate, so closing the result screen is reported through
            // the PaymentDelegate.
            ResultSuccessScreen(
                actionType = actionType,
                onCancel = onCancel,
                onError = onError,
                onClose = resultSuccessHandler(delegate)
            )
        }

        composable(
            Route.DeclineResult.path
        ) {
            // Mirrors the success destination but takes its close handler from
            // resultDeclineHandler.
            ResultDeclineScreen(
                actionType = actionType,
                onCancel = onCancel,
                onError = onError,
                onClose = resultDeclineHandler(delegate)
            )
        }

        composable(
            Route.Loading.path
        ) {
            LoadingScreen(onCancel = onCancel)
        }

        composable(
            Route.PaymentMethods.path
        ) {
            PaymentMethodsScreen(
                actionType = actionType,
                onCancel = onCancel,
                onError = onError
            )
        }
    }
}

/**
 * Gathers the view models, session and payment options from composition locals and starts a single
 * collector over the main view model's state.
 */
@Composable
private fun setupStateListener(
    mainScreenNavigator: Navigator,
    delegate: PaymentDelegate,
    onError: (err: ErrorResult, fromCustomerFields: Boolean) -> Unit,
) {
    val viewModel: MainViewModel = localMainViewModel.current
    val paymentMethodsViewModel: PaymentMethodsViewModel = localPaymentMethodsViewModel.current
    val msdkSession = localMsdkSession.current
    // A null list from the session becomes an empty list, so handleState always receives a
    // non-null list. For example, a session with no payment methods yields an empty list.
    val paymentMethods = msdkSession.paymentMethods ?: listOf()
    val savedAccounts = msdkSession.savedAccounts ?: listOf()
    val paymentOptions = localPaymentOptions.current
    // Keyed on Unit, so the block runs once. It keeps the values captured during the first
    // composition even if the session lists change later. collect() suspends until the effect is
    // cancelled.
    LaunchedEffect(Unit) {
        viewModel.state
            .onEach {
                handleState(
                    viewState = it,
                    onError = onError,
                    navigator = mainScreenNavigator,
                    paymentMethodsViewModel = paymentMethodsViewModel,
                    paymentOptions = paymentOptions,
                    paymentMethods = paymentMethods,
                    savedAccounts = savedAccounts,
                    viewModel = viewModel,
                    delegate = delegate,
                )
            }
            .collect()
    }
}
