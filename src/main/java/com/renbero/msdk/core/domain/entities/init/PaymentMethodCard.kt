package com.renbero.msdk.core.domain.entities.init

import kotlinx.serialization.Serializable

/**
 * One card type of a card payment method, as the server describes it in init's card_types.
 */
@Serializable
class PaymentMethodCard(
    val code: String? = null,
    val regExp: String? = null,
    val minLength: Int? = null,
    val maxLength: Int? = null,
)
