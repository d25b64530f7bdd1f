/*
 * Renders a CustomerField as a CustomTextField, taking its label, hint, required flag and test tag
 * from the field. Each edit is reported upward with a validity flag that combines the text field's
 * own check with customerField.validate. Validation can run on a transformed copy of the value,
 * and a null result counts as valid.
 */
package com.renbero.msdk.ui.views.customerFields.type

import androidx.compose.runtime.Composable
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.VisualTransformation

import com.renbero.msdk.core.domain.entities.customer.CustomerField
import com.renbero.msdk.ui.utils.extensions.core.validate
import com.renbero.msdk.ui.views.common.CustomTextField

@Composable
internal fun BaseCustomerTextField(
    initialValue: String?,
    onValueChanged: (CustomerField, String, Boolean) -> Unit,
    customerField: CustomerField,
    transformation: VisualTransformation = VisualTransformation.None,
    keyboardType: KeyboardType = KeyboardType.Text,
    onFilterValueBefore: ((String) -> String)? = null,
    onTransformValueBeforeValidate: ((String) -> String)? = null,
    maxLength: Int? = null,
) {
    val label = customerField.label
    // The placeholder wins, and the hint is used only when the placeholder is null.
    val hint = customerField.placeholder ?: customerField.hint
    val required = customerField.isRequired
    // The label is upper-cased, so a label of Email gives the tag EMAIL_CUSTOMER_FIELD.
    val testTag = "${customerField.label.uppercase()}_CUSTOMER_FIELD"

    // A non-empty value is valid only when the text field reports it valid and customer validation
    // returns no message.
    val onValueChange: (String, Boolean) -> Unit = { value, isValid ->
        // An empty value keeps the validity reported by the text field
        val isCustomFieldValid = if (value.isEmpty().not())
            isValid && customerField.validate(value, onTransformValueBeforeValidate) == null
        else
            isValid
        onValueChanged(customerField, value, isCustomFieldValid)
    }

    // Supplies the error message shown by the text field, using the same transform as
    // onValueChange so both checks agree.
    val onValidate: (String) -> String? = {
        customerField.validate(it, onTransformValueBeforeValidate)
    }

    CustomTextField(
        initialValue = initialValue,
        label = label,
        placeholder = hint,
        isRequired = required,
        onValueChanged = onValueChange,
        onRequestValidatorMessage = onValidate,
        onFilterValueBefore = onFilterValueBefore,
        visualTransformation = transformation,
        keyboardType = keyboardType,
        maxLength = maxLength,
        testTag = testTag,
    )
}
