package com.renbero.msdk.core.domain.interactors.pay.card.sale

import com.renbero.msdk.core.domain.entities.RecipientInfo
import com.renbero.msdk.core.domain.entities.customer.CustomerFieldValue
import com.renbero.msdk.core.domain.interactors.pay.card.CardPayRequest

/**
 * Card SALE with tokenization (only cvv is required)
 * [cvv] - card security code
 * [customerFields] - optional field that allows to set additional fields
 */
class CardSaleTokenizeRequest(
    val cvv: String,
) : CardPayRequest() {
    override var customerFields: List<CustomerFieldValue>? = null

    var recipientInfo: RecipientInfo? = null

    override fun validate(): Boolean {
        // Only cvv length is checked: any string of up to four characters passes, and
        // recipientInfo and customerFields are not validated.
        return cvv.length < 5
    }
}
