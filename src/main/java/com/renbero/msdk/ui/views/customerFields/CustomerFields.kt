/*
 * Keeps the values and validity of the customer fields in two remembered lists indexed like
 * customerFields. It renders an input for each visible field by its server type, and after every
 * change it sends the caller a copy of all values with one overall validity flag. Both lists are
 * built once per composition, so later changes to customerFields or to the starting values are not
 * picked up.
 */
package com.renbero.msdk.ui.views.customerFields

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import com.renbero.msdk.core.domain.entities.customer.CustomerField
import com.renbero.msdk.core.domain.entities.customer.CustomerFieldValue
import com.renbero.msdk.core.domain.entities.customer.FieldServerType
import com.renbero.msdk.ui.SDKAdditionalField
import com.renbero.msdk.ui.utils.MaskVisualTransformation
import com.renbero.msdk.ui.utils.extensions.core.mergeHiddenFieldsToList
import com.renbero.msdk.ui.utils.extensions.core.validate
import com.renbero.msdk.ui.views.customerFields.type.BaseCustomerTextField
import com.renbero.msdk.ui.views.customerFields.type.DateCustomerTextField
import com.renbero.msdk.ui.views.customerFields.type.EmailCustomerTextField

/**
 * The visible customer fields, starting from [customerFieldValues]. Each change (and the start)
 * reports the values of all fields, hidden ones merged from [additionalFields], and whether every
 * required visible field is valid. Dates are reported as DD-MM-YYYY.
 */
private val dateMask = MaskVisualTransformation("##-##-####")

@Composable
fun CustomerFields(
    customerFields: List<CustomerField>,
    additionalFields: List<SDKAdditionalField>,
    customerFieldValues: List<CustomerFieldValue>?,
    onCustomerFieldsChanged: (List<CustomerFieldValue>, Boolean) -> Unit,
) {
    // Every lookup below uses the field's position, so this list is expected to hold exactly one
    // value per field, in the same order as customerFields.
    val values = remember { customerFields.mergeHiddenFieldsToList(additionalFields, customerFieldValues).toMutableList() }
    val validity = remember {
        // Hidden fields start valid. A visible field starts valid only when validate returns no
        // message for its starting value.
        customerFields.mapIndexed { index, field -> field.isHidden || field.validate(values[index].value, null) == null }
            .toMutableList()
    }
    // Only required fields count toward the flag, so an invalid optional field still lets the form
    // pass. With no fields at all, the flag is true.
    val report = {
        onCustomerFieldsChanged(values.toList(), customerFields.indices.all { !customerFields[it].isRequired || validity[it] })
    }
    // Runs once when the view enters composition, so the caller gets the starting values and flag
    // before any edit.
    LaunchedEffect(Unit) { report() }
    // Date input is run through the ##-##-#### mask, so the digits "12345678" are stored as
    // "12-34-5678". Other field types keep the text as typed.
    val onValueChanged = { field: CustomerField, value: String, isValid: Boolean ->
        val index = customerFields.indexOf(field)
        val isDate = field.serverType == FieldServerType.DATE
        values[index] = CustomerFieldValue(field.name, if (isDate) dateMask.filter(AnnotatedString(value)).text.text else value)
        validity[index] = isValid
        report()
    }
    Column {
        // Hidden fields are skipped but keep their slots, so positions still match both lists.
        customerFields.forEachIndexed { index, field ->
            if (field.isHidden) return@forEachIndexed
            val value = values[index].value
            // Any server type other than DATE or EMAIL falls back to the plain text field.
            when (field.serverType) {
                FieldServerType.DATE -> DateCustomerTextField(value, onValueChanged, field)
                FieldServerType.EMAIL -> EmailCustomerTextField(value, onValueChanged, field)
                else -> BaseCustomerTextField(initialValue = value, onValueChanged = onValueChanged, customerField = field)
            }
            Spacer(Modifier.size(8.dp))
        }
    }
}
