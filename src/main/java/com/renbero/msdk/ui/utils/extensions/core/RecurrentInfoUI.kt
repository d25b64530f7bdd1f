package com.renbero.msdk.ui.utils.extensions.core

import com.renbero.msdk.core.domain.entities.PaymentInfo
import com.renbero.msdk.core.domain.entities.RecurrentInfo
import com.renbero.msdk.core.domain.entities.SdkDate
import com.renbero.msdk.ui.SDKActionType
import java.math.BigDecimal
import java.text.DateFormat
import java.util.Currency
import java.util.GregorianCalendar
import java.util.Locale

/**
 * The recurring types, by their code in [RecurrentInfo.type].
 */
enum class RecurrentTypeUI(val code: String) {
    REGULAR("R"),
    ONE_CLICK("C"),
    AUTOPAYMENT("U"),
}

/**
 * Null for a code that is none of [RecurrentTypeUI].
 */
fun RecurrentInfo.typeUI(): RecurrentTypeUI? = RecurrentTypeUI.entries.firstOrNull { it.code == type }

/**
 * The recurring rows are shown only when this payment registers the recurring payment.
 */
fun RecurrentInfo.isShowRecurringUI(): Boolean = register

// The row texts below are empty when their data is missing, which drops the row from the table.

/**
 * What this payment charges now: the payment amount for Sale and Auth, zero otherwise.
 */
fun RecurrentInfo.chargedAmountUI(actionType: SDKActionType, paymentInfo: PaymentInfo): String {
    val charged = actionType == SDKActionType.Sale || actionType == SDKActionType.Auth
    return amountWithCurrency(if (charged) paymentInfo.paymentAmount else 0, paymentInfo.paymentCurrency)
}

fun RecurrentInfo.startDateUI(locale: Locale?): String = startDate?.let { dateUI(it, locale) } ?: ""

fun RecurrentInfo.amountUI(paymentInfo: PaymentInfo): String =
    amount?.let { amountWithCurrency(it, paymentInfo.paymentCurrency) } ?: ""

fun RecurrentInfo.periodUI(): String = when (period) {
    "D" -> "recurring_period_day"
    "W" -> "recurring_period_week"
    "M" -> "recurring_period_month"
    "Q" -> "recurring_period_quarter"
    "Y" -> "recurring_period_year"
    else -> null
}?.getStringOverride() ?: ""

fun RecurrentInfo.expiryDateUI(locale: Locale?): String =
    if (expiryDay == null || expiryMonth == null || expiryYear == null) "" else {
        dateUI("${expiryDay.padStart(2, '0')}${expiryMonth.padStart(2, '0')}$expiryYear", locale)
    }

/**
 * An amount in minor units with its currency code: 1050 "USD" gives "10.50 USD".
 */
internal fun amountWithCurrency(amount: Long, currency: String): String =
    "${BigDecimal.valueOf(amount, Currency.getInstance(currency).defaultFractionDigits).toPlainString()} $currency"

/**
 * A DD-MM-YYYY date in the locale's medium form (the device's locale when null); empty when invalid.
 */
private fun dateUI(text: String, locale: Locale?): String {
    val date = SdkDate(text)
    if (!date.isValid) return ""
    return DateFormat.getDateInstance(DateFormat.MEDIUM, locale ?: Locale.getDefault())
        .format(GregorianCalendar(date.year!!, date.month!! - 1, date.date!!).time)
}
