package com.renbero.msdk.core.domain.interactors.pay.card

import kotlinx.serialization.Serializable

/**
 * The stored credential type of a card sale, 0..6, sent as stored_card_type.
 */
@Serializable
class StoredCardType(val value: Int)
