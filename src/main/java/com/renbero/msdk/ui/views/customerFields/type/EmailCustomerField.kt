/*
 * An email field that reuses the base customer field with an email keyboard.
 */
package com.renbero.msdk.ui.views.customerFields.type

import androidx.compose.runtime.Composable
import androidx.compose.ui.text.input.KeyboardType

import com.renbero.msdk.core.domain.entities.customer.CustomerField

@Composable
internal fun EmailCustomerTextField(
    value: String? = null,
    onValueChanged: (CustomerField, String, Boolean) -> Unit,
    customerField: CustomerField,
) {
    // No mask, filter, transform or length limit is passed, so the base defaults apply.
    BaseCustomerTextField(
        initialValue = value,
        onValueChanged = onValueChanged,
        customerField = customerField,
        keyboardType = KeyboardType.Email
    )
}
