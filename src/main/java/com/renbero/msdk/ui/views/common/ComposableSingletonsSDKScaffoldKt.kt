package com.renbero.msdk.ui.views.common

import androidx.compose.runtime.Composable
import com.renbero.msdk.core.MSDKCoreSession
import com.renbero.msdk.core.MSDKCoreSessionConfig
import com.renbero.msdk.core.domain.entities.PaymentInfo
import com.renbero.msdk.core.utils.Duration
import com.renbero.msdk.ui.SDKCommonProvider
import com.renbero.msdk.ui.SDKPaymentOptions

/**
 * Fixed title, and closing does nothing.
 */
internal val scaffoldLambda1: @Composable () -> Unit = {
    SDKScaffold(
        title = "Payment methods",
        onClose = {}
    )
}

/**
 * Runs scaffoldLambda1 inside SDKCommonProvider with a mock session built from mockFullSuccessFlow
 * and a 2000 ms duration; the amount is zero.
 */
internal val scaffoldLambda2: @Composable () -> Unit = {
    val options = SDKPaymentOptions(
        paymentInfo = PaymentInfo(
            purchaseId = 124124,
            payload = "ewfew",
            amount = 0,
            currency = "USD"
        )
    )
    val config = MSDKCoreSessionConfig.mockFullSuccessFlow(Duration.millis(2000))
    val mockSession = MSDKCoreSession(config)
    SDKCommonProvider(options, mockSession, scaffoldLambda1)
}
