package com.renbero.msdk.core.domain.entities

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Recurring payment data given by the merchant; sent to the server with init and shown on the
 * result screen.
 */
@Serializable
class RecurrentInfo(
    val register: Boolean,
    val type: String? = null,
    @SerialName("expiry_day") val expiryDay: String? = null,
    @SerialName("expiry_month") val expiryMonth: String? = null,
    @SerialName("expiry_year") val expiryYear: String? = null,
    val period: String? = null,
    val interval: Int? = null,
    val time: String? = null,
    @SerialName("start_date") val startDate: String? = null,
    @SerialName("scheduled_payment_id") val scheduledPaymentId: String? = null,
    val amount: Long? = null,
)
