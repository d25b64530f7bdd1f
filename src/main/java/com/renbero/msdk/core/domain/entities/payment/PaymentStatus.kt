package com.renbero.msdk.core.domain.entities.payment

import com.renbero.msdk.core.domain.entities.customer.CustomerField
import com.renbero.msdk.core.domain.entities.threeDSecure.ThreeDSecurePage

/**
 * The server's answer on a payment under way.
 *
 * [status] is "success" or "decline" (final), "processing", "3ds" ([threeDSecurePage] to show),
 * "aps" ([paymentUrl] to show), "customer_fields" or "clarification" ([fields] to ask for).
 */
class PaymentStatus(
    val status: String,
    val payment: Payment?,
    val threeDSecurePage: ThreeDSecurePage?,
    val paymentUrl: String?,
    val fields: List<CustomerField>,
)
