/*
 * Maps a payment method code to its type by exact string match, and null or any unknown code gives
 * APS.
 */
package com.renbero.msdk.core.domain.entities.init

internal enum class PaymentMethodType(val value: String) {
    CARD("card"),
    GOOGLE_PAY("google_pay_host"),
    APPLE_PAY("apple_pay_core"),
    APS("");

    companion object {
        fun from(code: String?): PaymentMethodType {
            for (v in PaymentMethodType.values()) if (v.value == code) return v
            return APS
        }
    }
}
