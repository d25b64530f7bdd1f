/*
 * Renders the result card for a payment, reading the payment options, the main view model's
 * payment and the payment-methods view model's last state from composition locals. When no payment
 * exists, it reports PAYMENT_NOT_FOUND through onError and draws nothing. Otherwise, one rounded,
 * padded column stacks an optional recurring block, the payment info table and an optional
 * complete-fields table. RecurrentInfoTable reports through a callback whether it is empty, and
 * that flag decides whether the divider below it is drawn.
 */
package com.renbero.msdk.ui.presentation.main.screens.result.views

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.foundation.layout.Spacer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.text.style.TextAlign

import com.renbero.msdk.core.base.ErrorCode
import com.renbero.msdk.core.domain.entities.completefield.CompleteField
import com.renbero.msdk.ui.SDKPaymentOptions
import com.renbero.msdk.ui.base.ErrorResult
import com.renbero.msdk.ui.localMainViewModel
import com.renbero.msdk.ui.localPaymentMethodsViewModel
import com.renbero.msdk.ui.localPaymentOptions
import com.renbero.msdk.ui.presentation.main.MainViewModel
import com.renbero.msdk.ui.presentation.main.PaymentMethodsViewModel
import com.renbero.msdk.ui.presentation.main.screens.paymentMethods.table.RecurrentInfoTable
import com.renbero.msdk.ui.presentation.main.screens.result.views.table.CompleteFieldsTable
import com.renbero.msdk.ui.presentation.main.screens.result.views.table.PaymentInfoTable
import com.renbero.msdk.ui.theme.SDKTheme
import com.renbero.msdk.ui.theme.sohneBreitFamily
import com.renbero.msdk.ui.utils.extensions.core.isShowRecurringUI
import com.renbero.msdk.ui.utils.extensions.core.typeUI
import com.renbero.msdk.ui.utils.extensions.core.RecurrentTypeUI
import com.renbero.msdk.ui.utils.extensions.core.getStringOverride
import com.renbero.msdk.ui.views.common.SDKDivider

@Composable
internal fun ResultContent(
    onError: (ErrorResult, Boolean) -> Unit
) {
    val paymentOptions: SDKPaymentOptions = localPaymentOptions.current
    val viewModel: MainViewModel = localMainViewModel.current
    val methodsVM: PaymentMethodsViewModel = localPaymentMethodsViewModel.current
    val state = methodsVM.lastState
    // currentMethod is not used to choose what is shown here; it is only handed on to
    // PaymentInfoTable.
    val currentMethod = state.currentMethod

    val payment = viewModel.payment
    // This list is null both when payment is null and when the payment has no complete fields; the
    // check at the end of the column treats null and an empty list the same way.
    val completeFields: List<CompleteField>? = payment?.completeFields
    val recurrentInfo = paymentOptions.recurrentInfo

    // Remembered so the value set by RecurrentInfoTable's isTableEmptyCallback survives
    // recomposition. It starts true, so the divider shows until the table reports it is empty.
    var isDividerVisible by remember {
        mutableStateOf(true)
    }

    // onError runs from an effect, so it fires once while payment stays null.
    if (payment == null) {
        LaunchedEffect(Unit) {
            // The true passed after the ErrorResult reaches the caller's onError unchanged; this
            // composable gives it no meaning of its own.
            onError(
                ErrorResult(
                    error = ErrorCode.PAYMENT_NOT_FOUND,
                    description = "Not found payment in State"
                ),
                true
            )
        }
    } else {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .background(
                    color = if (SDKTheme.colors.isDarkTheme) SDKTheme.colors.container else Color.White,
                    shape = SDKTheme.shapes.radius12,
                )
                .padding(25.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // All three checks must pass: recurrentInfo is set, its UI type is REGULAR, and
            // isShowRecurringUI returns true. If any check fails, the card shows only the payment
            // info and the complete fields, and isDividerVisible has no effect.
            if (
                recurrentInfo != null &&
                recurrentInfo.typeUI() == RecurrentTypeUI.REGULAR &&
                recurrentInfo.isShowRecurringUI()
            ) {
                // A payment without a recurringId, when regular recurring was requested, gets a
                // centred red failure message and a 15dp gap above the recurring table.
                if (payment.recurringId == null) {
                    Text(
                        text = "recurring_fail".getStringOverride(),
                        modifier = Modifier.fillMaxWidth(),
                        fontFamily = sohneBreitFamily,
                        style = SDKTheme.typography.s14Normal.copy(
                            color = SDKTheme.colors.red,
                            textAlign = TextAlign.Center
                        )
                    )
                    Spacer(
                        modifier = Modifier.height(15.dp)
                    )
                }

                RecurrentInfoTable(
                    actionType = paymentOptions.actionType,
                    paymentInfo = paymentOptions.paymentInfo,
                    recurrentInfo = recurrentInfo,
                    labelTextStyle = SDKTheme.typography.s14Normal.copy(
                        color = SDKTheme.colors.grey
                    ),
                    valueTextStyle = SDKTheme.typography.s14Normal,
                    spaceBetweenItems = 15.dp,
                    isTableEmptyCallback = { isEmpty ->
                        isDividerVisible = isEmpty.not()
                    }
                )

                // When shown, this block puts 15dp, a divider and another 15dp between the
                // recurring table and the payment info, which is 30dp of space plus the divider
                // line.
                if (isDividerVisible) {
                    Spacer(
                        modifier = Modifier.height(15.dp)
                    )

                    SDKDivider(
                        color = SDKTheme.colors.mediumGrey,
                        horizontalPadding = true
                    )

                    Spacer(
                        modifier = Modifier.height(15.dp)
                    )
                }
            }

            // Drawn for every payment that exists. Inside this else branch, payment is smart-cast
            // to non-null.
            PaymentInfoTable(
                actionType = paymentOptions.actionType,
                method = currentMethod,
                paymentInfo = paymentOptions.paymentInfo,
                payment = payment
            )

            // The spacer sits inside this check, so no gap is left at the bottom of the card when
            // there are no complete fields.
            if (!completeFields.isNullOrEmpty()) {
                Spacer(
                    modifier = Modifier.height(15.dp)
                )

                CompleteFieldsTable(completeFields = completeFields)
            }
        }
    }
}
