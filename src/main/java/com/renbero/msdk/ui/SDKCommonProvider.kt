/*
 * Supplies one payment's options, session and view models to the Compose tree through static
 * composition locals; reading any of them outside SDKCommonProvider throws its error message. The
 * view models are created once per owner and survive recreation, so the session provided is the
 * one MainViewModel holds, which need not be the one passed in.
 */
package com.renbero.msdk.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.lifecycle.viewmodel.compose.viewModel
import com.renbero.msdk.core.MSDKCoreSession
import com.renbero.msdk.ui.presentation.main.MainViewModel
import com.renbero.msdk.ui.presentation.main.PaymentMethodsViewModel
import com.renbero.msdk.ui.theme.SDKTheme

val localPaymentOptions: ProvidableCompositionLocal<SDKPaymentOptions> =
    staticCompositionLocalOf { error("No SDKPaymentOptions provided") }
val localMsdkSession: ProvidableCompositionLocal<MSDKCoreSession> =
    staticCompositionLocalOf { error("No MSDKCoreSession provided") }
val localMainViewModel: ProvidableCompositionLocal<MainViewModel> =
    staticCompositionLocalOf { error("No MainViewModel provided") }
val localPaymentMethodsViewModel: ProvidableCompositionLocal<PaymentMethodsViewModel> =
    staticCompositionLocalOf { error("No PaymentMethodsViewModel provided") }

/**
 * Gives [content] the options, the session and the view models of one payment, in the SDK's theme.
 * The view models outlive a recreated activity, and so does the session they hold.
 */
@Composable
fun SDKCommonProvider(options: SDKPaymentOptions, session: MSDKCoreSession, content: @Composable () -> Unit) {
    // The factory runs only when no MainViewModel exists yet; otherwise the options and session
    // given here are not used to build it.
    val mainViewModel = viewModel { MainViewModel(session, options) }
    // Created after the main view model and bound to it.
    val paymentMethodsViewModel = viewModel { PaymentMethodsViewModel(mainViewModel) }
    CompositionLocalProvider(
        localPaymentOptions provides options,
        localMsdkSession provides mainViewModel.session,
        localMainViewModel provides mainViewModel,
        localPaymentMethodsViewModel provides paymentMethodsViewModel,
    ) {
        SDKTheme(content)
    }
}
