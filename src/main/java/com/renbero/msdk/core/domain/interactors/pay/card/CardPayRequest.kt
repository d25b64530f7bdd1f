package com.renbero.msdk.core.domain.interactors.pay.card

import com.renbero.msdk.core.domain.entities.customer.CustomerFieldValue

/**
 * A card payment request; [validate] tells whether it may be sent.
 */
abstract class CardPayRequest {
    abstract var customerFields: List<CustomerFieldValue>?

    abstract fun validate(): Boolean
}
