package com.renbero.msdk.ui

import kotlinx.serialization.Serializable

/**
 * A customer field value the merchant already knows; it fills the hidden field of the same name.
 */
@Serializable
class SDKAdditionalField(val type: SDKAdditionalFieldType, val value: String?)

@Serializable
enum class SDKAdditionalFieldType(val value: String) {
    CUSTOMER_EMAIL("email"),
}
