/*
 * Asks the customer for the fields the server wants clarified and sends the answers with
 * sendCustomerFields, which clears clarificationFields and resumes polling. The entered values and
 * their validity live in remembered state that CustomerFields updates on each change. The button
 * stays disabled until the fields report valid.
 */
package com.renbero.msdk.ui.presentation.main.screens.clarificationFields

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.renbero.msdk.core.domain.entities.customer.CustomerFieldValue
import com.renbero.msdk.ui.SDKActionType
import com.renbero.msdk.ui.localMainViewModel
import com.renbero.msdk.ui.presentation.main.screens.customerFields.CustomerFieldsButton
import com.renbero.msdk.ui.presentation.main.sendCustomerFields
import com.renbero.msdk.ui.utils.extensions.core.getStringOverride
import com.renbero.msdk.ui.views.common.SDKScaffold
import com.renbero.msdk.ui.views.customerFields.CustomerFields

/**
 * The fields the server asked to clarify after the payment was sent; their answers let it go on.
 */
@Composable
internal fun ClarificationFieldsScreen(actionType: SDKActionType, onCancel: () -> Unit) {
    val mainViewModel = localMainViewModel.current
    // Read from lastState rather than collected, so the fields are those present when the screen
    // composes, and empty when there are none.
    val fields = mainViewModel.lastState.clarificationFields.orEmpty()
    // Both keep their values across recomposition; each change replaces the whole list of values.
    val values = remember { mutableStateOf(listOf<CustomerFieldValue>()) }
    val isValid = remember { mutableStateOf(false) }

    // The fields start blank: no additional fields and no prefilled values are passed.
    SDKScaffold(
        title = getStringOverride("title_payment_additional_data"),
        content = {
            CustomerFields(
                customerFields = fields,
                additionalFields = listOf(),
                customerFieldValues = null,
                onCustomerFieldsChanged = { changed, valid ->
                    values.value = changed
                    isValid.value = valid
                },
            )
            Spacer(modifier = Modifier.size(16.dp))
            CustomerFieldsButton(
                actionType = actionType,
                enabled = isValid.value,
                onClick = { mainViewModel.sendCustomerFields(values.value) },
            )
        },
        onCancel = onCancel,
    )
}
