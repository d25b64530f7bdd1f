/*
 * Stores the wallet save policy as an integer code. from() matches the code exactly and turns null
 * or an unknown value, such as 5, into ASK_CUSTOMER_BEFORE_SAVE.
 */
package com.renbero.msdk.core.domain.entities.init

public enum class WalletSaveMode(public val value: Int) {
    NEVER_SAVE_CUSTOMER_PAYMENT_DATA(0),
    ASK_CUSTOMER_BEFORE_SAVE(1),
    ALWAYS_SAVE_CUSTOMER_PAYMENT_DATA(2);

    public companion object {
        public fun from(value: Int?): WalletSaveMode {
            return WalletSaveMode.values().firstOrNull { it.value == value }
                ?: ASK_CUSTOMER_BEFORE_SAVE
        }
    }
}
