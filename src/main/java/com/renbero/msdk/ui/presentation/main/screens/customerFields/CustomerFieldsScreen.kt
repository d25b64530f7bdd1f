/*
 * Composable screen that collects extra customer data before a payment or tokenization continues.
 * It reads the main and payment-methods view models from composition locals and takes the field
 * definitions from the main state and any saved values from the current payment method. Each edit
 * is written back onto that payment method and into a local validity flag that enables the confirm
 * button. On click, the values go to the main view model, either as a standalone send or merged
 * into a request already held in the main state.
 */
package com.renbero.msdk.ui.presentation.main.screens.customerFields

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp

import com.renbero.msdk.ui.SDKActionType
import com.renbero.msdk.ui.localMainViewModel
import com.renbero.msdk.ui.localPaymentMethodsViewModel
import com.renbero.msdk.ui.localPaymentOptions
import com.renbero.msdk.ui.presentation.main.fillCustomerFields
import com.renbero.msdk.ui.presentation.main.screens.paymentMethods.models.UIPaymentMethod
import com.renbero.msdk.ui.presentation.main.sendCustomerFields
import com.renbero.msdk.ui.theme.SDKTheme
import com.renbero.msdk.ui.utils.extensions.core.getStringOverride
import com.renbero.msdk.ui.views.common.ExpandablePaymentOverview
import com.renbero.msdk.ui.views.common.SDKFooter
import com.renbero.msdk.ui.views.common.SDKScaffold
import com.renbero.msdk.ui.views.customerFields.CustomerFields

/**
 * Both the system back gesture and the scaffold's back action call onBack, so the two paths behave
 * the same.
 */
@Composable
internal fun CustomerFieldsScreen(
    actionType: SDKActionType,
    onCancel: () -> Unit,
    onBack: () -> Unit,
) {
    val mainViewModel = localMainViewModel.current
    val mainState = mainViewModel.lastState

    val paymentMethodsViewModel = localPaymentMethodsViewModel.current
    val paymentMethodsState = paymentMethodsViewModel.lastState

    // May be null. The field list then starts empty and edits change only the local validity flag,
    // so a click submits an empty list.
    val paymentMethod: UIPaymentMethod? = paymentMethodsState.currentMethod

    val customerFields = mainState.customerFields

    // Seeded from the flag stored on the payment method, so a user returning to this screen with
    // valid input sees the button enabled at once. It is false when there is no method. remember
    // keeps the value across recompositions.
    val customerFieldsValidState = remember { mutableStateOf(paymentMethod?.isCustomerFieldsValid ?: false) }

    // Always enabled, so system back never falls through to an outer handler while this screen is
    // shown.
    BackHandler(enabled = true, onBack = { onBack.invoke() })

    SDKScaffold(
        title = getStringOverride("title_payment_additional_data"),
        content = {
            if (actionType != SDKActionType.Tokenize) {
                // Tokenize flows show neither this payment overview nor the disclaimer below, so
                // the fields follow directly.
                ExpandablePaymentOverview(
                    actionType = actionType,
                    showIcon = true
                )
                Spacer(modifier = Modifier.size(24.dp))
            }
            Box(
                modifier = Modifier
                    .background(
                        color = SDKTheme.colors.container,
                        shape = SDKTheme.shapes.radius20
                    ),
                contentAlignment = Alignment.Center
            ) {
                Column(
                    modifier = Modifier
                        .padding(horizontal = 16.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    if (actionType != SDKActionType.Tokenize) {
                        Spacer(modifier = Modifier.size(20.dp))
                        Text(
                            modifier = Modifier.testTag("ADDITIONAL_DATA_DISCLAIMER_TEXT"),
                            text = getStringOverride("title_payment_additional_data_disclaimer"),
                            style = SDKTheme.typography.s14Normal
                        )
                    }
                    Spacer(Modifier.size(20.dp))
                    // Each change stores the values and validity on the payment method object, so
                    // they survive leaving the screen. It also updates customerFieldsValidState,
                    // which the button reads for its enabled state.
                    CustomerFields(
                        customerFields = customerFields,
                        additionalFields = localPaymentOptions.current.additionalFields,
                        customerFieldValues = paymentMethod?.customerFieldValues ?: listOf(),
                        onCustomerFieldsChanged = { values, isValid ->
                            customerFieldsValidState.value = isValid
                            paymentMethod?.customerFieldValues = values
                            paymentMethod?.isCustomerFieldsValid = isValid
                        }
                    )
                    Spacer(modifier = Modifier.size(16.dp))
                    // The click reads values from the payment method rather than from local state,
                    // so it submits whatever the last onCustomerFieldsChanged stored there.
                    CustomerFieldsButton(
                        actionType = actionType,
                        enabled = customerFieldsValidState.value,
                        onClick = {
                            val values = paymentMethod?.customerFieldValues ?: listOf()
                            when (mainState.request) {
                                // With no request in the main state, the values are sent on their
                                // own.
                                null -> {
                                    mainViewModel.sendCustomerFields(values)
                                }
                                else -> {
                                    // With an existing request, the values are combined with it
                                    // through fillCustomerFields. The request checked is the one
                                    // in mainState when this composition ran.
                                    mainViewModel.fillCustomerFields(values, mainState.request)
                                }
                            }
                        }
                    )
                    Spacer(modifier = Modifier.size(20.dp))
                }
            }
            Spacer(Modifier.size(24.dp))
            SDKFooter()
            Spacer(modifier = Modifier.size(24.dp))
        },
        onCancel = {
            onCancel.invoke()
        },
        onBack = {
            onBack.invoke()
        }
    )
}
