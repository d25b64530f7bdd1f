/*
 * Base for card request bodies, each carrying optional customer values as JSON.
 */
package com.renbero.msdk.core.data.source.network.entities.sale.card

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

@Serializable
internal abstract class ApiCardRequest {
    abstract val customer: Map<String, JsonElement>?
}
