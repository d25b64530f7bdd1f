package com.renbero.msdk.ui.utils.extensions.core

import com.renbero.msdk.core.domain.entities.SdkDate
import com.renbero.msdk.core.domain.entities.customer.CustomerField
import com.renbero.msdk.core.domain.entities.customer.CustomerFieldValue
import com.renbero.msdk.core.domain.entities.customer.FieldServerType
import com.renbero.msdk.core.validators.namedValidators
import com.renbero.msdk.ui.SDKAdditionalField

fun List<CustomerField>.visibleCustomerFields(): List<CustomerField> = filter { !it.isHidden }

fun List<CustomerField>.hasVisibleCustomerFields(): Boolean = any { !it.isHidden }

/** True for an empty list too: there is nothing to ask the customer. */
fun List<CustomerField>.isAllCustomerFieldsHidden(): Boolean = all { it.isHidden }

/**
 * A value for every field: a hidden field takes the value of the additional field named like it,
 * else its earlier value; a visible field its earlier value; "" when there is none.
 */
fun List<CustomerField>.mergeHiddenFieldsToList(
    additionalFields: List<SDKAdditionalField>,
    customerFieldValues: List<CustomerFieldValue>?,
): List<CustomerFieldValue> = map { field ->
    val additional = if (field.isHidden) additionalFields.find { it.type.value == field.name }?.value else null
    CustomerFieldValue(field.name, additional ?: customerFieldValues?.find { it.name == field.name }?.value ?: "")
}

@JvmName("mergeHiddenFieldsOfFields")
fun mergeHiddenFieldsToList(
    fields: List<CustomerField>,
    additionalFields: List<SDKAdditionalField>,
    customFieldValues: List<CustomerFieldValue>?,
): List<CustomerFieldValue> = fields.mergeHiddenFieldsToList(additionalFields, customFieldValues)

/**
 * The error message for [value] (after [transform]), or null when it is valid. An empty value is
 * an error only for a required field; a date must be a whole DD-MM-YYYY date.
 */
fun CustomerField.validate(value: String, transform: ((String) -> String)?): String? {
    val text = transform?.invoke(value) ?: value
    val isValid = when {
        text.isEmpty() -> !isRequired
        serverType == FieldServerType.DATE -> text.length == 10 && SdkDate(text).isValid
        else -> (validator ?: validatorName?.let { namedValidators[it] })?.isValid(text) ?: true
    }
    return if (isValid) null else errorMessage ?: getStringOverride(errorMessageKey)
}
