/*
 * Helpers that MainScreen uses to turn state into navigation and final results. handleState maps a
 * MainViewState to one route or to a PaymentDelegate call, and navigation goes through
 * navigationEventHandler, which clears the back stack. Navigator.navigateTo ignores a route equal
 * to the last one, so handleState can run on every state without repeating a navigation.
 */
package com.renbero.msdk.ui.presentation.main

import androidx.compose.runtime.Composable
import androidx.compose.ui.focus.FocusManager
import androidx.navigation.NavHostController
import com.renbero.msdk.core.domain.entities.account.SavedAccount
import com.renbero.msdk.core.domain.entities.init.PaymentMethod
import com.renbero.msdk.core.domain.entities.payment.Payment
import com.renbero.msdk.ui.PaymentDelegate
import com.renbero.msdk.ui.SDKPaymentOptions
import com.renbero.msdk.ui.SDKScreenDisplayMode
import com.renbero.msdk.ui.base.ErrorResult
import com.renbero.msdk.ui.localMainViewModel
import com.renbero.msdk.ui.navigation.Navigator
import com.renbero.msdk.ui.navigation.Route
import com.renbero.msdk.ui.navigation.navigationEventHandler

/**
 * Builds a new handler for each route; no state is kept between calls.
 */
internal suspend fun handleNavigation(focusManager: FocusManager, navController: NavHostController, route: Route) =
    navigationEventHandler(focusManager, navController)(route)

/**
 * Leaving the customer fields drops the payment that waited for them.
 */
@Composable
internal fun customerFieldsBack(navigator: Navigator): () -> Unit {
    val viewModel = localMainViewModel.current
    return {
        // Clearing request as well as the flag keeps handleState from sending the user back to the
        // customer fields.
        viewModel.update { it.copy(isCustomerFieldsNeeded = false, request = null) }
        navigator.navigateTo(Route.PaymentMethods)
    }
}

internal fun resultSuccessHandler(delegate: PaymentDelegate): (Payment) -> Unit = { delegate.onCompleteWithSuccess(it) }

internal fun resultDeclineHandler(delegate: PaymentDelegate): (Payment) -> Unit = { delegate.onCompleteWithDecline(it) }

/**
 * Shows the screen that fits [viewState]. A final payment goes to its result screen, or straight to
 * [delegate] when the options hide that screen.
 */
internal fun handleState(
    viewState: MainViewState,
    onError: (ErrorResult, Boolean) -> Unit,
    navigator: Navigator,
    paymentMethodsViewModel: PaymentMethodsViewModel,
    paymentOptions: SDKPaymentOptions,
    paymentMethods: List<PaymentMethod>,
    savedAccounts: List<SavedAccount>,
    viewModel: MainViewModel,
    delegate: PaymentDelegate,
) {
    val payment = viewState.payment
    // Branches are checked in order and the first match wins. An error beats everything, a final
    // status beats 3-D Secure, and 3-D Secure beats clarification, customer fields and an APS
    // page. For example, a state with both threeDSecurePageState and paymentUrl goes to
    // ThreeDSecurePage.
    when {
        // The second argument tells onError whether customer fields were pending.
        viewState.error != null -> onError(viewState.error, viewState.isCustomerFieldsNeeded)
        payment?.status == MainViewModel.SUCCESS ->
            if (SDKScreenDisplayMode.HIDE_SUCCESS_FINAL_SCREEN in paymentOptions.screenDisplayModes) {
                delegate.onCompleteWithSuccess(payment)
            } else {
                navigator.navigateTo(Route.SuccessResult)
            }
        payment?.status == MainViewModel.DECLINE ->
            if (SDKScreenDisplayMode.HIDE_DECLINE_FINAL_SCREEN in paymentOptions.screenDisplayModes) {
                delegate.onCompleteWithDecline(payment)
            } else {
                navigator.navigateTo(Route.DeclineResult)
            }
        viewState.threeDSecurePageState != null -> navigator.navigateTo(Route.ThreeDSecurePage)
        viewState.clarificationFields != null -> navigator.navigateTo(Route.ClarificationFields)
        viewState.isCustomerFieldsNeeded -> navigator.navigateTo(Route.CustomerFields)
        viewState.paymentUrl != null -> navigator.navigateTo(Route.ApsPage)
        // isLoading is nullable, so only an explicit true shows loading; when no branch matches,
        // the current screen stays.
        viewState.isLoading == true -> navigator.navigateTo(Route.Loading)
    }
}
