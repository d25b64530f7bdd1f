/*
 * Builds the label-to-value rows that describe a recurring payment and hands them to SDKTable for
 * display. A preview composable renders it under SDKTheme. The caller supplies the payment and
 * recurrence data. A locale is derived from the payment's language and region codes and passed to
 * the date formatters, while the charged and recurring amount formatters read the payment itself.
 */
package com.renbero.msdk.ui.presentation.main.screens.paymentMethods.table

import androidx.compose.runtime.Composable
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.renbero.msdk.core.domain.entities.PaymentInfo
import com.renbero.msdk.core.domain.entities.RecurrentInfo
import com.renbero.msdk.ui.SDKActionType
import com.renbero.msdk.ui.theme.SDKTheme
import com.renbero.msdk.ui.utils.extensions.core.amountUI
import com.renbero.msdk.ui.utils.extensions.core.chargedAmountUI
import com.renbero.msdk.ui.utils.extensions.core.expiryDateUI
import com.renbero.msdk.ui.utils.extensions.core.getStringOverride
import com.renbero.msdk.ui.utils.extensions.core.periodUI
import com.renbero.msdk.ui.utils.extensions.core.startDateUI
import com.renbero.msdk.ui.views.common.SDKTable

import java.util.Locale

/**
 * valueTextStyle defaults to labelTextStyle, so callers that pass one style get uniform labels and
 * values. isTableEmptyCallback is forwarded to SDKTable as given.
 */
@Composable
internal fun RecurrentInfoTable(
    actionType: SDKActionType,
    paymentInfo: PaymentInfo,
    recurrentInfo: RecurrentInfo,
    labelTextStyle: TextStyle,
    valueTextStyle: TextStyle = labelTextStyle,
    spaceBetweenItems: Dp,
    isTableEmptyCallback: ((Boolean) -> Unit)? = null
) {
    val languageCode = paymentInfo.languageCode
    val regionCode = paymentInfo.regionCode
    // Empty strings count as missing. Language "en" with region "US" gives en_US, and "en" alone
    // gives a language-only locale. A region without a language yields null.
    val locale: Locale? = when {
        !languageCode.isNullOrEmpty() && !regionCode.isNullOrEmpty() -> Locale(languageCode, regionCode)
        !languageCode.isNullOrEmpty() -> Locale(languageCode)
        else -> null
    }

    // mapOf keeps insertion order, so rows appear in the order listed here. If two keys resolved
    // to the same label text, the later entry would replace the earlier row.
    val items: Map<String, String> = mapOf(
        "recurring_charged_right_now".getStringOverride() to recurrentInfo.chargedAmountUI(
            actionType,
            paymentInfo
        ),
        "recurring_start_date".getStringOverride() to recurrentInfo.startDateUI(locale),
        "recurring_amount".getStringOverride() to recurrentInfo.amountUI(paymentInfo),
        "recurring_period_label".getStringOverride() to recurrentInfo.periodUI(),
        "recurring_type_expiry_date".getStringOverride() to recurrentInfo.expiryDateUI(locale)
    )

    SDKTable(
        tableMap = items,
        labelTextStyle,
        valueTextStyle,
        spaceBetweenItems,
        isTableEmptyCallback
    )
}

@Preview
@Composable
fun RecurrentInfoTable_Preview() {
    SDKTheme {
        RecurrentInfoTable(
            SDKActionType.Sale,
            PaymentInfo.create(
                23523,
                "",
                150,
                "USD"
            ),
            RecurrentInfo(true),
            TextStyle.Default,
            spaceBetweenItems = 10.dp
        )
    }
}
