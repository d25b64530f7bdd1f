package com.renbero.msdk.ui.views.button

import androidx.compose.runtime.Composable

// Sample content for the SDK, pay and result buttons.
internal object ComposableSingletons {

    /**
     * Each lambda is built once with this object and reused; every click handler is empty, so
     * tapping a sample does nothing.
     */
    internal val lambda_1_sdk_button = @Composable {
        SDKButton(
            label = "Some text",
            isEnabled = true,
            onClick = { }
        )
    }
    /**
     * Differs from lambda_1_sdk_button only by isEnabled.
     */
    internal val lambda_2_sdk_button = @Composable {
        SDKButton(
            label = "Some text",
            isEnabled = false,
            onClick = { }
        )
    }

    internal val lambda_1_pay_button = @Composable {
        PayButton(
            payLabel = "Pay",
            amount = "100.00",
            currency = "USD",
            isPayAvailable = true,
        ) {}
    }

    /**
     * Differs from lambda_1_pay_button only by isEnabled.
     */
    internal val lambda_2_pay_button = @Composable {
        PayButton(
            payLabel = "Pay",
            amount = "100.00",
            currency = "USD",
            isPayAvailable = false,
        ) {}
    }

    internal val lambda_1_result_button = @Composable {
        ResultButton(
            text = "Return to app",
        ) {}
    }
}
