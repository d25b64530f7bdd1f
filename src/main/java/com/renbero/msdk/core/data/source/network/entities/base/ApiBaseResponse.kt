package com.renbero.msdk.core.data.source.network.entities.base

import kotlinx.serialization.Serializable

/**
 * Fields every server answer may carry.
 */
@Serializable
abstract class ApiBaseResponse {
    val status: String? = null
    val message: String? = null
}
