/*
 * Builds the payment summary table for the result screen: a card or wallet title, the payment id,
 * a formatted date and a description, each under an overridden-string label, all handed to
 * SDKTable. The title comes from the chosen UI payment method when it matches a known kind and
 * otherwise falls back to the payment's own method type or name.
 */
package com.renbero.msdk.ui.presentation.main.screens.result.views.table

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import com.renbero.msdk.core.domain.entities.PaymentInfo
import com.renbero.msdk.core.domain.entities.init.PaymentMethodType
import com.renbero.msdk.core.domain.entities.payment.Payment
import com.renbero.msdk.ui.SDKActionType
import com.renbero.msdk.ui.presentation.main.screens.paymentMethods.models.UIPaymentMethod
import com.renbero.msdk.ui.theme.SDKTheme
import com.renbero.msdk.ui.utils.extensions.paymentDateToPatternDate
import com.renbero.msdk.ui.utils.extensions.core.getStringOverride
import com.renbero.msdk.ui.views.common.SDKTable

@Composable
fun PaymentInfoTable(
    actionType: SDKActionType,
    method: UIPaymentMethod?,
    paymentInfo: PaymentInfo,
    payment: Payment,
) {
    val isCardMethod: Boolean = (
        (method is UIPaymentMethod.UICardPayPaymentMethod) ||
            (method is UIPaymentMethod.UISavedCardPayPaymentMethod)
        )

    // Branches are tried in order: a card UI method wins, then the aps and Google Pay method
    // names, then a CARD payment type, e.g. when method is null.
    val cardWalletTitle: String = when {
        isCardMethod -> {
            // The type is uppercased, so type visa with number 4111 gives "VISA 4111".
            val cardType = payment.account?.type?.uppercase() ?: ""
            val cardNumber = payment.account?.number

            "$cardType $cardNumber"
        }
        (method is UIPaymentMethod.UIApsPaymentMethod) -> method.paymentMethod.name
            ?: (method.paymentMethod.translations["title"] ?: "").getStringOverride()
        (method is UIPaymentMethod.UIGooglePayPaymentMethod) -> method.paymentMethod.name
            ?: "google_pay_host_title".getStringOverride()
        (payment.paymentMethodType == PaymentMethodType.CARD) -> {
            val cardType = payment.account?.type?.uppercase() ?: ""
            val cardNumber = payment.account?.number

            "$cardType $cardNumber"
        }
        else -> payment.methodName.toString()
    }


    val paymentId: String = payment.id.toString()

    // The date is null when the payment has none, and otherwise is shown in day.month.year
    // hour:minute form.
    val paymentDate: String? = payment.date
        ?.paymentDateToPatternDate("dd.MM.yyyy HH:mm")

    // Tokenize results get no description, so that row's value is null.
    val paymentDescription: String? = if (actionType != SDKActionType.Tokenize) {
        paymentInfo.paymentDescription
    } else {
        null
    }

    val dataMap: Map<String, String?> = mapOf(
        "title_card_wallet".getStringOverride() to cardWalletTitle,
        "title_payment_id".getStringOverride() to paymentId,
        "title_payment_date".getStringOverride() to paymentDate,
        "title_payment_information_description".getStringOverride() to paymentDescription,
    )

    SDKTable(
        tableMap = dataMap,
        labelTextStyle = SDKTheme.typography.s14Light.copy(
            color = SDKTheme.colors.grey_0d7
        ),
        valueTextStyle = SDKTheme.typography.s14Normal,
        spaceBetweenItems = 15.dp,
    )

}
