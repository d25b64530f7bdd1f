package com.renbero.msdk.ui.utils.extensions

import android.annotation.SuppressLint
import android.content.Context
import com.renbero.msdk.core.domain.entities.init.PaymentMethodType

/**
 * The drawable of a payment method's logo: "card_<cardType>", "aps_<cardType>" or "googlepay_logo",
 * with "_dark" in the dark theme when there is one, else "_light"; 0 when there is none.
 */
@SuppressLint("DiscouragedApi")
internal fun Context.paymentMethodLogoId(type: PaymentMethodType, cardType: String, isDarkTheme: Boolean): Int {
    val name = when (type) {
        PaymentMethodType.CARD -> "card_$cardType"
        PaymentMethodType.APS -> "aps_$cardType"
        PaymentMethodType.GOOGLE_PAY -> "googlepay_logo"
        PaymentMethodType.APPLE_PAY -> return 0
    }
    val darkId = if (isDarkTheme) resources.getIdentifier("${name}_dark", "drawable", packageName) else 0
    return if (darkId != 0) darkId else resources.getIdentifier("${name}_light", "drawable", packageName)
}

@JvmName("paymentMethodLogoIdOf")
internal fun paymentMethodLogoId(context: Context, type: PaymentMethodType, code: String, isDarkTheme: Boolean): Int =
    context.paymentMethodLogoId(type, code, isDarkTheme)
