/*
 * Holds a sale on a card entered by the customer. validate() chains its checks with && and stops
 * at the first one that fails, so pan is only checked after cvv passes.
 */
package com.renbero.msdk.core.domain.interactors.pay.card.sale

import com.renbero.msdk.core.domain.entities.CardDate
import com.renbero.msdk.core.domain.entities.RecipientInfo
import com.renbero.msdk.core.domain.entities.customer.CustomerFieldValue
import com.renbero.msdk.core.domain.interactors.pay.card.CardPayRequest
import com.renbero.msdk.core.domain.interactors.pay.card.StoredCardType
import com.renbero.msdk.core.utils.extensions.inRangeOrTrue
import com.renbero.msdk.core.validators.custom.PanValidator

data class NewCardSaleRequest(
    val cvv: String,
    val pan: String,
    val expiryDate: CardDate,
    val cardHolder: String,
    val saveCard: Boolean = false,
    val storedCardType: StoredCardType? = null,
    var recipientInfo: RecipientInfo? = null
) : CardPayRequest() {
    /**
     * Declared in the class body, so the data-class equals, hashCode and copy ignore it, and a
     * copy starts with null.
     */
    override var customerFields: List<CustomerFieldValue>? = null

    private val panValidator = PanValidator()

    override fun validate(): Boolean {
        // cvv "1234" passes, "12345" fails.
        return cvv.length < 5
                && panValidator.isValid(pan)
                && cardHolder.isNotEmpty()
                && expiryDate.year > 0
                && expiryDate.month > 0
                && inRangeOrTrue(storedCardType?.value, 0..6)
    }
}
