package com.renbero.msdk.core.manager.card

import com.renbero.msdk.core.domain.entities.init.PaymentMethodCard

/**
 * Card type manager contains logic for card id search
 */
class CardTypesManager(internal val cardTypes: List<PaymentMethodCard> = listOf()) {

    /**
     * Base main method for PAN search
     * The PAN is padded with zeros up to the card type's minimal length before matching
     * @param pan PAN
     * @return Card type model or null
     */
    fun search(pan: String): PaymentMethodCard? {
        // An empty PAN never matches.
        if (pan.isEmpty()) return null

        // Entries without a regExp are skipped. The first match in list order wins.
        cardTypes.filter { !it.regExp.isNullOrEmpty() }.forEach { method ->
            val reg = Regex(method.regExp!!)

            // Spaces are removed and the PAN is padded with zeros to minLength (default 6), e.g.
            // "4" -> "400000". contains() matches anywhere unless the regExp is anchored.
            if (pan.replace(" ", "").padToMinLength(method.minLength ?: 6).contains(reg)) {
                return method
            }
        }

        return null
    }

    private fun String.padToMinLength(minLength: Int): String {
        var pan = this
        while (pan.length < minLength) {
            pan += "0"
        }

        return pan
    }

    companion object {
        fun default(): CardTypesManager {
            return CardTypesManager(
                listOf()
            )
        }
    }
}
