/*
 * Holds the card number, expiry date and holder name for tokenizing a card, with no cvv.
 * validate() passes only when PanValidator accepts pan, the holder name is not empty, and the
 * expiry year and month are both positive.
 */
package com.renbero.msdk.core.domain.interactors.pay.card.tokenize

import com.renbero.msdk.core.domain.entities.CardDate
import com.renbero.msdk.core.domain.entities.customer.CustomerFieldValue
import com.renbero.msdk.core.domain.interactors.pay.card.CardPayRequest
import com.renbero.msdk.core.validators.custom.PanValidator

/**
 * Tokenize card.
 */
class CardTokenizeRequest(
        val pan: String,
        val expiryDate: CardDate,
        val cardHolder: String,
) : CardPayRequest() {

    override var customerFields: List<CustomerFieldValue>? = null

    private val panValidator = PanValidator()

    override fun validate(): Boolean {
        return panValidator.isValid(pan) && cardHolder.isNotEmpty() && expiryDate.year > 0
                && expiryDate.month > 0
    }
}
