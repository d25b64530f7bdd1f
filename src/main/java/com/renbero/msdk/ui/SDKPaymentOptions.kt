package com.renbero.msdk.ui

import com.renbero.msdk.core.domain.entities.PaymentInfo
import com.renbero.msdk.core.domain.entities.RecipientInfo
import com.renbero.msdk.core.domain.entities.RecurrentInfo
import com.renbero.msdk.core.domain.interactors.pay.card.StoredCardType
import com.renbero.msdk.core.domain.interactors.pay.googlePay.GooglePayEnvironment
import kotlinx.serialization.Serializable

/**
 * Everything the merchant app gives the payment screen. It travels to [PaymentActivity] as JSON.
 *
 * @property primaryBrandColor a colour such as "#FF7A00" for buttons and logos.
 * @property logoImage the address of the merchant's logo.
 */
@Serializable
class SDKPaymentOptions(
    val paymentInfo: PaymentInfo,
    val actionType: SDKActionType = SDKActionType.Sale,
    val recurrentInfo: RecurrentInfo? = null,
    val recipientInfo: RecipientInfo? = null,
    val storedCardType: StoredCardType? = null,
    val additionalFields: List<SDKAdditionalField> = listOf(),
    val screenDisplayModes: List<SDKScreenDisplayMode> = listOf(),
    val primaryBrandColor: String? = null,
    val logoImage: String? = null,
    val merchantId: String = "",
    val merchantName: String = "",
    val merchantEnvironment: GooglePayEnvironment = GooglePayEnvironment.PRODUCTION,
    val hideScanningCards: Boolean = false,
)
