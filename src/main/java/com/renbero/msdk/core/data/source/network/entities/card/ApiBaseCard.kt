/*
 * Base for serializable card bodies, each supplying its own cvv.
 */
package com.renbero.msdk.core.data.source.network.entities.card

import kotlinx.serialization.Serializable

@Serializable
abstract class ApiBaseCard {
    abstract val cvv: String?
}
