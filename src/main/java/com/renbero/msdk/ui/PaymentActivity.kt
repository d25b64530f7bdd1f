/*
 * Hosts the payment flow as an activity. onCreate decodes the options that buildIntent packed,
 * opens a fresh session and shows the navigation tree inside SDKCommonProvider. Success, decline,
 * cancel and error all end in finishWith, which sets the result only once. The companion's result
 * codes and extras form the contract with the caller, and its stringResourceManager is shared
 * static state that each onCreate replaces.
 */
package com.renbero.msdk.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.remember
import com.renbero.msdk.core.MSDKCoreSession
import com.renbero.msdk.core.data.source.network.PaymentApi
import com.renbero.msdk.core.domain.entities.payment.Payment
import com.renbero.msdk.ui.base.ErrorResult
import com.renbero.msdk.ui.navigation.Navigator
import com.renbero.msdk.ui.navigation.RootNavigationView

/**
 * The payment screen. It ends with [RESULT_SUCCESS], [RESULT_DECLINE], [RESULT_CANCEL] or
 * [RESULT_ERROR]; an error carries "error_code" and "error_message".
 */
class PaymentActivity : ComponentActivity(), PaymentDelegate {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set before setContent, so the screen never reads the instance built with a null context.
        stringResourceManager = StringResourceManager(applicationContext)
        // A missing extra decodes an empty string, which fails to parse and throws.
        val options = PaymentApi.json.decodeFromString(
            SDKPaymentOptions.serializer(), intent.getStringExtra(EXTRA_OPTIONS).orEmpty()
        )
        // A new session on every onCreate; after recreation, the surviving view models may keep an
        // older one.
        val session = MSDKCoreSession()
        setContent {
            SDKCommonProvider(options, session) {
                RootNavigationView(
                    actionType = options.actionType,
                    navigator = remember { Navigator() },
                    delegate = this,
                    onCancel = { finishWith(RESULT_CANCEL) },
                    onError = { error, _ -> onError(error) },
                )
            }
        }
    }

    override fun onCompleteWithSuccess(payment: Payment) = finishWith(RESULT_SUCCESS)

    override fun onCompleteWithDecline(payment: Payment) = finishWith(RESULT_DECLINE)

    /**
     * The error's enum name goes as error_code and its description as error_message.
     */
    private fun onError(error: ErrorResult) = finishWith(
        RESULT_ERROR,
        Intent().putExtra(EXTRA_ERROR_CODE, error.error.name).putExtra(EXTRA_ERROR_MESSAGE, error.description)
    )

    private fun finishWith(resultCode: Int, data: Intent? = null) {
        // Once the activity is finishing, later calls are ignored, so the first result set is the
        // one returned.
        if (isFinishing) return
        setResult(resultCode, data)
        finish()
    }

    companion object {
        const val RESULT_SUCCESS = 1
        const val RESULT_DECLINE = 100
        const val RESULT_CANCEL = 200
        const val RESULT_ERROR = 500
        const val EXTRA_ERROR_CODE = "error_code"
        const val EXTRA_ERROR_MESSAGE = "error_message"
        private const val EXTRA_OPTIONS = "payment_options"

        /** The texts of the running payment screen */
        var stringResourceManager = StringResourceManager(null)

        /**
         * The options travel as one JSON string extra, encoded with the same Json that onCreate
         * decodes with.
         */
        fun buildIntent(context: Context, options: SDKPaymentOptions): Intent =
            Intent(context, PaymentActivity::class.java)
                .putExtra(EXTRA_OPTIONS, PaymentApi.json.encodeToString(SDKPaymentOptions.serializer(), options))
    }
}
