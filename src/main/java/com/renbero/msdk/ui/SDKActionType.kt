/*
 * Each action type is sent by its value. Sale and Auth share a title key, and getTitle looks up
 * the title through getStringOverride on every call.
 */
package com.renbero.msdk.ui

import com.renbero.msdk.ui.utils.extensions.core.getStringOverride
import kotlinx.serialization.Serializable

/**
 * What the payment session does with the customer's card.
 */
@Serializable
enum class SDKActionType(val value: String, private val titleKey: String) {
    Sale("sale", "sale_label"),
    Auth("auth", "sale_label"),
    Verify("verify", "verify_label"),
    Tokenize("tokenize", "tokenize_label");

    fun getTitle(): String = getStringOverride(titleKey)
}
