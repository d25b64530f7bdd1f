/*
 * Holds a sale on a card already stored under accountId. validate() accepts it only when cvv has
 * fewer than five characters and accountId is positive.
 */
package com.renbero.msdk.core.domain.interactors.pay.card.sale

import com.renbero.msdk.core.domain.entities.RecipientInfo
import com.renbero.msdk.core.domain.entities.customer.CustomerFieldValue
import com.renbero.msdk.core.domain.interactors.pay.card.CardPayRequest

class SavedCardSaleRequest(
    val cvv: String,
    val accountId: Long
) : CardPayRequest() {
    override var customerFields: List<CustomerFieldValue>? = null

    var recipientInfo: RecipientInfo? = null

    override fun validate(): Boolean {
        return cvv.length < 5 && accountId > 0
    }
}
