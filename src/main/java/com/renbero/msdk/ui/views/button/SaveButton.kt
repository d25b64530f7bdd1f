/*
 * Shows one SDKButton and picks its label, enabled state and click action from the customer
 * fields. The when branches are checked from top to bottom and the first match wins. A form with a
 * few visible fields tokenizes and needs both validity flags. A form whose fields are all hidden
 * also tokenizes, but it first writes the hidden values into the payment method. Any other case
 * shows the confirmation label and needs only isValid.
 */
package com.renbero.msdk.ui.views.button

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.renbero.msdk.core.domain.entities.customer.CustomerField
import com.renbero.msdk.core.domain.entities.customer.CustomerFieldValue
import com.renbero.msdk.ui.localPaymentOptions
import com.renbero.msdk.ui.presentation.main.screens.paymentMethods.models.UIPaymentMethod
import com.renbero.msdk.ui.utils.extensions.core.getStringOverride
import com.renbero.msdk.ui.utils.extensions.core.hasVisibleCustomerFields
import com.renbero.msdk.ui.utils.extensions.core.isAllCustomerFieldsHidden
import com.renbero.msdk.ui.utils.extensions.core.mergeHiddenFieldsToList
import com.renbero.msdk.ui.utils.extensions.core.visibleCustomerFields

@Composable
fun SaveButton(
    modifier: Modifier = Modifier,
    method: UIPaymentMethod,
    customerFields: List<CustomerField>,
    isValid: Boolean =false,
    isValidCustomerFields: Boolean =false,
    onClickButton: () -> Unit
){
    // This is read during composition, so the click lambda below captures the additional fields
    // from the current recomposition.
    val additionalFields = localPaymentOptions.current.additionalFields
    val hasVisibleCustomerFields = customerFields.hasVisibleCustomerFields()
    when{
        // With two visible fields this branch runs and needs both isValid and
        // isValidCustomerFields to be true. With five visible fields it is skipped, and
        // isValidCustomerFields is not consulted.
        hasVisibleCustomerFields && customerFields.visibleCustomerFields().size <= 3 -> {

            SDKButton(
                modifier = modifier,
                label = "button_tokenize".getStringOverride(),
                isEnabled = isValid && isValidCustomerFields,
                onClick = onClickButton
            )
        }
        customerFields.isAllCustomerFieldsHidden() -> {
            // Hidden fields are filled in from the additional fields before saving
            SDKButton(
                modifier = modifier,
                label = "button_tokenize".getStringOverride(),
                isEnabled = isValid,
                onClick = {
                    method.customerFieldValues = mergeHiddenFieldsToList(
                        fields = customerFields,
                        additionalFields = additionalFields,
                        customFieldValues = method.customerFieldValues
                    ).map {
                        // The merged entries replace method.customerFieldValues on the shared
                        // method object before onClickButton runs, so the callback reads the
                        // updated list.
                        CustomerFieldValue(
                            it.name,
                            it.value
                        )
                    }
                    onClickButton()
                }
            )
        }
        else -> {
            SDKButton(
                modifier = modifier,
                label = "button_confirmation".getStringOverride(),
                isEnabled = isValid,
                onClick = onClickButton
            )
        }
    }
}
