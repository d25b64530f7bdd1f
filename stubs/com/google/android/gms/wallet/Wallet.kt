// Stands in for Google Play services Wallet (com.google.android.gms.wallet, not served here), a
// billing service: not ready to pay and no payment data unless a test sets [WalletStandIn].
package com.google.android.gms.wallet

import android.app.Activity
import com.google.android.gms.tasks.Task
import org.json.JSONObject

/** Test-facing switch: unpaid (not ready, no token) until a test's own call sets it. */
object WalletStandIn {
    @Volatile var ready = false
    @Volatile var token: String? = null

    fun reset() {
        ready = false
        token = null
    }
}

object WalletConstants {
    const val ENVIRONMENT_PRODUCTION = 1
    const val ENVIRONMENT_TEST = 3
}

object Wallet {
    fun getPaymentsClient(activity: Activity, options: WalletOptions) = PaymentsClient()

    class WalletOptions private constructor(val environment: Int) {
        class Builder {
            private var environment = WalletConstants.ENVIRONMENT_PRODUCTION
            fun setEnvironment(environment: Int) = apply { this.environment = environment }
            fun build() = WalletOptions(environment)
        }
    }
}

class PaymentsClient internal constructor() {
    /** Answers whether the wallet is ready, as a successful task. */
    fun isReadyToPay(request: IsReadyToPayRequest): Task<Boolean> = Task(WalletStandIn.ready, null)

    /** The payment data carries the token at paymentMethodData.tokenizationData.token. */
    fun loadPaymentData(request: PaymentDataRequest): Task<PaymentData> {
        val token = WalletStandIn.token
        if (!WalletStandIn.ready || token == null) return Task(null, Exception("Google Pay is not available"))
        val tokenizationData = JSONObject().put("token", token)
        return Task(PaymentData(JSONObject().put("paymentMethodData", JSONObject().put("tokenizationData", tokenizationData)).toString()), null)
    }
}

/** Made from the request's JSON text; text that is no JSON object throws, as a parse would. */
class IsReadyToPayRequest private constructor() {
    companion object {
        fun fromJson(json: String) = IsReadyToPayRequest().also { JSONObject(json) }
    }
}

/** Made from the request's JSON text; text that is no JSON object throws, as a parse would. */
class PaymentDataRequest private constructor() {
    companion object {
        fun fromJson(json: String) = PaymentDataRequest().also { JSONObject(json) }
    }
}

class PaymentData internal constructor(private val json: String) {
    fun toJson(): String = json
}
