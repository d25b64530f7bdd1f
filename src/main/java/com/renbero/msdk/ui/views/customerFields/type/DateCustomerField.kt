/*
 * A date field that accepts at most eight digits and shows them through a ##-##-#### mask. Dashes
 * are put back before validation, so the validator sees the dashed form.
 */
package com.renbero.msdk.ui.views.customerFields.type

import androidx.compose.runtime.Composable
import androidx.compose.ui.text.input.KeyboardType

import com.renbero.msdk.core.domain.entities.customer.CustomerField
import com.renbero.msdk.ui.utils.MaskVisualTransformation

@Composable
internal fun DateCustomerTextField(
    value: String? = null,
    onValueChanged: (CustomerField, String, Boolean) -> Unit,
    customerField: CustomerField,
) {
    // Dashes are stripped so the initial value matches the digits-only text being edited, so
    // 11-22-3333 becomes 11223333.
    val transformedValue = value?.replace("-", "")

    BaseCustomerTextField(
        initialValue = transformedValue,
        onValueChanged = onValueChanged,
        customerField = customerField,
        transformation = MaskVisualTransformation("##-##-####"),
        keyboardType = KeyboardType.Number,
        maxLength = 8,
        onFilterValueBefore = { it.filter { char -> char.isDigit() } },
        // Restores the mask separators before validation
        onTransformValueBeforeValidate = { digits ->
            buildString {
                // A dash goes before the third and fifth digits, so 11223333 becomes 11-22-3333
                // and partial input 112 becomes 11-2.
                digits.forEachIndexed { index, char ->
                    if (index == 2 || index == 4) append('-')
                    append(char)
                }
            }
        },
    )
}
