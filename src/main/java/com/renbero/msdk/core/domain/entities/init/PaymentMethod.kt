/*
 * Holds one payment method's settings: its code, display data, customer fields, card types and
 * wallet save behaviour. Unless a type is passed in, the method type is derived from the code, so
 * a code not listed in PaymentMethodType gives APS.
 */
package com.renbero.msdk.core.domain.entities.init

import com.renbero.msdk.core.domain.entities.customer.CustomerField
import com.renbero.msdk.core.manager.card.CardTypesManager

internal data class PaymentMethod(
    @Deprecated(
        message = "Better using walletSaveMode param, because it's more flexible",
        replaceWith = ReplaceWith("walletSaveMode",),
        DeprecationLevel.WARNING,
    )
    val walletModeAsk: Boolean,
    val walletSaveMode: WalletSaveMode,

    val code: String,
    val name: String? = null,
    val translations: Map<String, String> = mapOf(),
    val isVatInfo: Boolean = false,
    val paymentUrl: String? = null,
    val iconUrl: String? = null,

    val customerFields: List<CustomerField>,
    val cardTypesManager: CardTypesManager? = null,

    val availableCardTypes: List<String>,
    val paymentMethodType: PaymentMethodType = PaymentMethodType.from(code),
) {
    /**
     * Google Pay takes its type from the code default, so paymentMethodType resolves to GOOGLE_PAY
     * with no explicit argument.
     */
    companion object {
        /** A Google Pay method with no customer fields and no card types, as previews show it */
        fun createGooglePay() = PaymentMethod(
            walletModeAsk = false,
            walletSaveMode = WalletSaveMode.NEVER_SAVE_CUSTOMER_PAYMENT_DATA,
            code = PaymentMethodType.GOOGLE_PAY.value,
            customerFields = listOf(),
            availableCardTypes = listOf(),
        )
    }
}
