/*
 * Tokenize card data; null fields are omitted, and the holder is sent as card_holder.
 */
package com.renbero.msdk.core.data.source.network.entities.card

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ApiCardTokenize(
    val pan: String? = null,
    val year: Int? = null,
    val month: Int? = null,
    @SerialName("card_holder") val cardHolder: String? = null,
)
