package com.renbero.msdk.core.domain.entities.customer

import com.renbero.msdk.core.validators.Validator

/**
 * Represents a customer field.
 *
 * @property name The field name identifier.
 * @property isRequired Whether the field is required.
 * @property isHidden Whether the field is hidden.
 * @property isTokenize Whether the field should be tokenized.
 * @property serverType The server-side field type.
 * @property hint Optional hint text for the field.
 * @property label The field label.
 * @property placeholder Placeholder text.
 * @property validatorName Optional validator name.
 * @property validator Optional validator instance.
 * @property errorMessage Optional error message.
 * @property errorMessageKey Key of the error message.
 * @property options Optional list of options.
 */
data class CustomerField(
	val name: String,
	val isRequired: Boolean = false,
	val isHidden: Boolean = false,
	val isTokenize: Boolean = false,
	val serverType: FieldServerType = FieldServerType.TEXT,
	val hint: String? = null,
	val label: String,
	val placeholder: String? = null,
	val validatorName: String? = null,
	val validator: Validator? = null,
	val errorMessage: String? = null,
	val errorMessageKey: String,
	val options: List<CustomerFieldOption>? = null,
)
