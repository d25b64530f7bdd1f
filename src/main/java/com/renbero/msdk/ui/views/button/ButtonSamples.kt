/*
 * Stores composable lambdas that draw SDKButton, PayButton and ResultButton with fixed sample
 * arguments and empty handlers, paired as enabled and disabled where a flag applies.
 */
package com.renbero.msdk.ui.views.button

import androidx.compose.runtime.Composable

// Sample content for the SDK, pay and result buttons.
internal object ButtonSamples {

    /**
     * Each sample is a stored lambda that runs only when invoked from a composition; the empty
     * onClick means a tap does nothing.
     */
    internal val enabledSdkButton = @Composable {
        SDKButton(
            label = "Some text",
            isEnabled = true,
            onClick = { }
        )
    }
    /**
     * Differs from enabledSdkButton only by isEnabled.
     */
    internal val disabledSdkButton = @Composable {
        SDKButton(
            label = "Some text",
            isEnabled = false,
            onClick = { }
        )
    }

    /**
     * Amount and currency go in as separate strings, and the trailing empty lambda fills
     * PayButton's last parameter.
     */
    internal val enabledPayButton = @Composable {
        PayButton(
            payLabel = "Pay",
            amount = "100.00",
            currency = "USD",
            isPayAvailable = true,
        ) {}
    }

    /**
     * Differs from enabledPayButton only by isPayAvailable.
     */
    internal val disabledPayButton = @Composable {
        PayButton(
            payLabel = "Pay",
            amount = "100.00",
            currency = "USD",
            isPayAvailable = false,
        ) {}
    }

    /**
     * This ResultButton sample passes no enabled flag and has no disabled counterpart.
     */
    internal val resultButton = @Composable {
        ResultButton(
            text = "Return to app",
        ) {}
    }
}
