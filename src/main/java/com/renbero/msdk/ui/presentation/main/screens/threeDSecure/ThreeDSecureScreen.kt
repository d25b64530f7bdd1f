/*
 * Shows the 3-D Secure step of a payment. It reads the current page from the main view model's
 * last state and, if there is one, renders the page's HTML in a WebView inside the SDK web-view
 * scaffold. System back, the scaffold's cancel and every action of the SSL-error dialog all end in
 * the same onCancel callback. An SSL error cancels the load and sets a remembered flag, and that
 * flag makes the dialog appear on the next recomposition.
 */
package com.renbero.msdk.ui.presentation.main.screens.threeDSecure

import android.net.http.SslError
import android.view.ViewGroup
import android.webkit.SslErrorHandler
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.renbero.msdk.core.domain.entities.threeDSecure.ThreeDSecurePage
import com.renbero.msdk.core.domain.entities.threeDSecure.ThreeDSecurePageType
import com.renbero.msdk.ui.R
import com.renbero.msdk.ui.localMainViewModel
import com.renbero.msdk.ui.localPaymentOptions
import com.renbero.msdk.ui.theme.SDKTheme
import com.renbero.msdk.ui.views.common.SDKScaffoldWebView
import com.renbero.msdk.ui.views.common.alertDialog.ErrorAlertDialog

@Composable
internal fun ThreeDSecureScreen(
    onCancel: () -> Unit
) {
    val viewModel = localMainViewModel.current
    // This is null when the state holds no 3DS page, and then the scaffold's content slot renders
    // nothing.
    val threeDSecurePage = viewModel.lastState.threeDSecurePageState?.threeDSecurePage

    // The system back button goes to the same onCancel as the scaffold's cancel action, so both
    // leave the screen the same way.
    BackHandler(onBack = onCancel)
    SDKScaffoldWebView(
        content = {
            threeDSecurePage?.let {
                ThreeDSecurePageView(it, onCancel)
            }
        },
        onCancel = { onCancel() }
    )
}

@Composable
private fun ThreeDSecurePageView(page: ThreeDSecurePage, onCancel: () -> Unit) {
    val viewModel = localMainViewModel.current
    val colors = SDKTheme.colors
    val options = localPaymentOptions.current
    val primary = options.primaryBrandColor
    // The flag is kept across recompositions by remember. The WebView client sets it outside
    // composition, and that write triggers the recomposition that shows the dialog.
    var showSslWarning by remember { mutableStateOf(false) }

    // The positive, negative and dismiss paths all clear the flag and then call onCancel, so the
    // page is never resumed after an SSL error.
    if (showSslWarning) {
        ErrorAlertDialog(
            title = stringResource(id = R.string.ssl_error_title),
            message = stringResource(id = R.string.ssl_error_message),
            onPositiveClick = {
                showSslWarning = false
                onCancel()
            },
            onNegativeClick = {
                showSslWarning = false
                onCancel()
            },
            onDismiss = {
                showSslWarning = false
                onCancel()
            },
            positiveButtonText = stringResource(id = R.string.proceed_label),
            primaryColor = primary
        )
    }
    // For a frictionless 3DS2 page, a spinner box takes 90% of the screen height, for example
    // 720dp on an 800dp-tall screen.
    if (page.type == ThreeDSecurePageType.THREE_DS_2_FRICTIONLESS) {
        Box(
            modifier = Modifier
                .height((LocalConfiguration.current.screenHeightDp).dp * 0.9f)
                .fillMaxWidth()
                .background(
                    color = colors.background
                ),
            contentAlignment = Alignment.Center
        ) {
            CircularProgressIndicator(
                color = colors.primary
            )
        }
    }
    Column(
        modifier = Modifier.fillMaxSize()
    ) {
        // The factory builds and loads the WebView once, and the update block is empty. A later
        // change to page does not reload an already created view.
        AndroidView(
            modifier = Modifier
                .weight(1f)
                .background(
                    color = colors.background
                ),
            factory = { context ->
                WebView(context).apply {
                    clipToOutline = true
                    layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                    webViewClient = object : WebViewClient() {
                        // Stop loading the page and inform the user in the dialog
                        override fun onReceivedSslError(
                            view: WebView?,
                            handler: SslErrorHandler?,
                            error: SslError?
                        ) {
                            // Cancelling the handler rejects the certificate and stops the load
                            // rather than proceeding.
                            handler?.cancel()
                            showSslWarning = true
                        }
                    }
                    settings.javaScriptEnabled = true
                    // The loadUrl serves as the base URL for resolving relative links in the HTML.
                    // A null URL or null content becomes an empty string, and null is passed as
                    // the history URL.
                    loadDataWithBaseURL(
                        page.loadUrl ?: "",
                        page.content ?: "",
                        "text/html",
                        "UTF-8",
                        null
                    )
                }
            },
            update = { }
        )
    }
}
