/*
 * Project and payment ids of a sale answer, read from snake_case keys; both may be absent.
 */
package com.renbero.msdk.core.data.source.network.entities.sale

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class ApiSaleGeneralResponseObject(
    @SerialName("project_id") val projectId: Int? = null,
    @SerialName("payment_id") val paymentId: String? = null,
)
