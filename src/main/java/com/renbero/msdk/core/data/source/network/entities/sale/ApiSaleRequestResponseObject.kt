/*
 * Decodes the request block of a sale response: JSON key request_id maps to requestId, and any
 * missing field decodes to null.
 */
package com.renbero.msdk.core.data.source.network.entities.sale

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class ApiSaleRequestResponseObject(
    @SerialName("request_id")
    val requestId: String? = null,
    val general: ApiSaleGeneralResponseObject? = null,
)
