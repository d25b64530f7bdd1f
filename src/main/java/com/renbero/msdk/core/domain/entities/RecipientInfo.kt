package com.renbero.msdk.core.domain.entities

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The recipient of a payment, sent with the sale when the merchant gives one.
 */
@Serializable
class RecipientInfo(
    @SerialName("wallet_owner") val walletOwner: String? = null,
    @SerialName("wallet_id") val walletId: String? = null,
    val country: String? = null,
)
