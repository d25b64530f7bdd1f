/*
 * Runs one Google Pay request and then finishes. onCreate reads the config, picks the wallet
 * environment and builds the request JSON through GooglePayHelper. When the request completes, the
 * activity returns either the token from the payment data or the failure's message as an extra,
 * and GooglePayActivityContract.parseResult reads that extra back.
 */
package com.renbero.msdk.ui.googlePay

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.core.content.IntentCompat
import com.google.android.gms.wallet.PaymentDataRequest
import com.google.android.gms.wallet.Wallet
import com.google.android.gms.wallet.WalletConstants
import com.renbero.msdk.core.domain.interactors.pay.googlePay.GooglePayEnvironment
import com.renbero.msdk.core.googlePay.GooglePayHelper
import com.renbero.msdk.ui.R
import com.renbero.msdk.ui.googlePay.GooglePayActivityContract.Companion.EXTRA_CONFIG
import com.renbero.msdk.ui.googlePay.GooglePayActivityContract.Companion.EXTRA_ERROR_MESSAGE
import com.renbero.msdk.ui.googlePay.GooglePayActivityContract.Companion.EXTRA_TOKEN
import java.math.BigDecimal
import org.json.JSONObject

/**
 * Asks Google Pay for the payment data of the [GooglePayActivityContract.Config] it is started
 * with, and ends with the payment's token or the error message.
 */
class GooglePayActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_google_pay)
        // Expects the Config that GooglePayActivityContract.createIntent puts under EXTRA_CONFIG;
        // if the activity is started without it, the !! throws.
        val config = IntentCompat.getSerializableExtra(intent, EXTRA_CONFIG, GooglePayActivityContract.Config::class.java)!!
        // Only TEST maps to the test wallet; every other environment uses production.
        val environment = if (config.environment == GooglePayEnvironment.TEST) {
            WalletConstants.ENVIRONMENT_TEST
        } else {
            WalletConstants.ENVIRONMENT_PRODUCTION
        }
        val paymentsClient = Wallet.getPaymentsClient(this, Wallet.WalletOptions.Builder().setEnvironment(environment).build())
        // The amount is in minor units with a scale of two, so 1999 becomes 19.99.
        val request = GooglePayHelper(config.merchantId, config.merchantName, allowedCardNetworks = config.cardTypes)
            .createPaymentDataRequest(BigDecimal.valueOf(config.amount, 2), config.currency)
        paymentsClient.loadPaymentData(PaymentDataRequest.fromJson(request.toString())).addOnCompleteListener { task ->
            val data = if (task.isSuccessful) {
                // The token sits at paymentMethodData.tokenizationData.token in the JSON of the
                // returned payment data.
                val tokenizationData = JSONObject(task.result!!.toJson()).getJSONObject("paymentMethodData").getJSONObject("tokenizationData")
                Intent().putExtra(EXTRA_TOKEN, tokenizationData.getString("token"))
            } else {
                Intent().putExtra(EXTRA_ERROR_MESSAGE, task.exception?.message)
            }
            // RESULT_OK is set in both branches, so the caller tells success from failure by which
            // extra is present.
            setResult(RESULT_OK, data)
            finish()
        }
    }
}
