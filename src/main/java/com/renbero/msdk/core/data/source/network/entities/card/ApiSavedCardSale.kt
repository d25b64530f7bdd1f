/*
 * Serializable payload pairing a nullable cvv, overriding ApiBaseCard's, with a nullable numeric
 * id.
 */
package com.renbero.msdk.core.data.source.network.entities.card

import kotlinx.serialization.Serializable

@Serializable
data class ApiSavedCardSale(
    override val cvv: String? = null,
    val id: Long? = null
) : ApiBaseCard()
