/*
 * Shows the payment page of an APS method in a WebView, or a loading view until the page address
 * is in MainViewModel's state. Back and the scaffold's cancel both call onCancel.
 */
package com.renbero.msdk.ui.presentation.main.screens.aps

import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import com.renbero.msdk.ui.localMainViewModel
import com.renbero.msdk.ui.presentation.main.screens.loading.LoadingView
import com.renbero.msdk.ui.views.common.SDKScaffoldWebView

/**
 * The payment page of an APS method; the server reports the payment's status once the customer
 * has paid there.
 */
@Composable
internal fun ApsScreen(onCancel: () -> Unit) {
    // Collected as state, so the screen recomposes when paymentUrl arrives.
    val paymentUrl = localMainViewModel.current.state.collectAsState().value.paymentUrl

    BackHandler(onBack = onCancel)
    SDKScaffoldWebView(
        content = {
            if (paymentUrl == null) {
                LoadingView()
            } else {
                // The factory runs only when the view is created, so the page loads once. A later
                // change of paymentUrl recomposes this screen without calling loadUrl again.
                AndroidView(
                    modifier = Modifier.fillMaxSize(),
                    factory = { context ->
                        WebView(context).apply {
                            // A plain WebViewClient keeps the page's links opening inside this
                            // WebView.
                            webViewClient = WebViewClient()
                            settings.javaScriptEnabled = true
                            loadUrl(paymentUrl)
                        }
                    },
                )
            }
        },
        onCancel = onCancel,
    )
}
