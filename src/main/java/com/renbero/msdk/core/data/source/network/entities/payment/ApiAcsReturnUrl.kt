/*
 * Reads an optional return_url from an answer; absent means null.
 */
package com.renbero.msdk.core.data.source.network.entities.payment

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ApiAcsReturnUrl(
    @SerialName("return_url") val returnUrl: String? = null,
)
