/*
 * Composable samples of SDKScaffold: the first is bare, with a title and a no-op cancel. The
 * second wraps that same sample in SDKCommonProvider, which supplies the payment options and a
 * core session.
 */
package com.renbero.msdk.ui.views.common

import androidx.compose.runtime.Composable
import com.renbero.msdk.core.MSDKCoreSession
import com.renbero.msdk.core.MSDKCoreSessionConfig
import com.renbero.msdk.core.domain.entities.PaymentInfo
import com.renbero.msdk.ui.SDKCommonProvider
import com.renbero.msdk.ui.SDKPaymentOptions

/**
 * Stands alone and is also reused as the content of providedScaffoldSample, so a change here shows
 * in both.
 */
internal val titledScaffoldSample: @Composable () -> Unit = {
    SDKScaffold(
        title = "Payment methods",
        onCancel = {}
    )
}

/**
 * Runs titledScaffoldSample inside SDKCommonProvider with a session that is never opened; the
 * amount is zero.
 */
internal val providedScaffoldSample: @Composable () -> Unit = {
    val options = SDKPaymentOptions(
        paymentInfo = PaymentInfo(
            projectId = 124124,
            paymentId = "ewfew",
            paymentAmount = 0,
            paymentCurrency = "USD"
        )
    )
    val mockSession = MSDKCoreSession(MSDKCoreSessionConfig())
    SDKCommonProvider(options, mockSession, titledScaffoldSample)
}
