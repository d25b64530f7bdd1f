/*
 * Serializable open holder of an optional date text and amount.
 */
package com.renbero.msdk.core.domain.entities

import kotlinx.serialization.Serializable

@Serializable
open class RecurrentInfoSchedule (
    val date: String? = null,
    val amount: Long? = null
)
