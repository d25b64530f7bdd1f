// Stand-in for the published facade of the payment SDK that EcommpayPlugin is written against (not
// served here). It only maps the plugin's calls onto the project's own SDK in com.renbero.msdk.ui;
// all payment logic stays there.
package com.ecommpay.msdk.ui

import android.content.Context
import android.content.Intent
import com.renbero.msdk.core.domain.entities.PaymentInfo
import com.renbero.msdk.core.domain.entities.RecurrentInfo
import com.renbero.msdk.core.domain.interactors.pay.googlePay.GooglePayEnvironment
import com.renbero.msdk.ui.PaymentActivity
import com.renbero.msdk.ui.SDKAdditionalField
import com.renbero.msdk.ui.SDKAdditionalFieldType
import com.renbero.msdk.ui.SDKPaymentOptions
import com.renbero.msdk.ui.SDKScreenDisplayMode

typealias EcmpAdditionalField = SDKAdditionalField
typealias EcmpAdditionalFieldType = SDKAdditionalFieldType
typealias EcmpRecurrentData = RecurrentInfo
typealias EcmpScreenDisplayMode = SDKScreenDisplayMode

fun EcmpPaymentInfo(
    projectId: Int,
    paymentId: String,
    paymentAmount: Int,
    paymentCurrency: String,
    paymentDescription: String?,
    customerId: String?,
    regionId: String?,
    languageCode: String?,
    hideSavedWallets: Boolean,
    forcePaymentMethod: String?,
    sign: String,
) = PaymentInfo(
    projectId, paymentId, paymentAmount.toLong(), paymentCurrency, paymentDescription, customerId, regionId,
    languageCode = languageCode, hideSavedWallets = hideSavedWallets, forcePaymentMethod = forcePaymentMethod,
    signature = sign,
)

class EcmpPaymentOptions {
    lateinit var paymentInfo: PaymentInfo
    var merchantId = ""
    var merchantName = ""
    var primaryBrandColor: String? = null
    var testEnvironment = false
    var recurrentData: EcmpRecurrentData? = null
    private val modes = mutableListOf<EcmpScreenDisplayMode>()
    private val fields = mutableListOf<EcmpAdditionalField>()

    inner class ScreenDisplayModes {
        fun mode(mode: EcmpScreenDisplayMode) = modes.add(mode)
    }

    inner class AdditionalFields {
        fun field(field: () -> EcmpAdditionalField) = fields.add(field())
    }

    fun screenDisplayModes(block: ScreenDisplayModes.() -> Unit) = ScreenDisplayModes().block()

    fun additionalFields(block: AdditionalFields.() -> Unit) = AdditionalFields().block()

    internal fun toSDKPaymentOptions() = SDKPaymentOptions(
        paymentInfo = paymentInfo,
        recurrentInfo = recurrentData,
        additionalFields = fields.toList(),
        screenDisplayModes = modes.toList(),
        primaryBrandColor = primaryBrandColor,
        merchantId = merchantId,
        merchantName = merchantName,
        merchantEnvironment = if (testEnvironment) GooglePayEnvironment.TEST else GooglePayEnvironment.PRODUCTION,
    )
}

fun paymentOptions(block: EcmpPaymentOptions.() -> Unit) = EcmpPaymentOptions().apply(block)

class Ecommpay(private val context: Context, private val options: EcmpPaymentOptions) {
    val intent: Intent get() = PaymentActivity.buildIntent(context, options.toSDKPaymentOptions())
}
