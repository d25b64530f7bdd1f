/*
 * Renders a themed text input with a label, an optional red asterisk, a placeholder and an error
 * line beneath, keeping its own text, focus flag and validation message in remembered state. Every
 * edit, typed or pasted, goes through one handler that truncates, filters, stores and then reports
 * the text plus a required-field validity flag. Validation messages are requested when focus is
 * lost and after a paste, and cleared when focus is gained. Border, background and label colours
 * are recomputed on each recomposition from the error, focus and disabled flags.
 */
package com.renbero.msdk.ui.views.common

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.invisibleToUser
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.renbero.msdk.ui.R
import com.renbero.msdk.ui.theme.SDKTheme

/**
 * A custom text field.
 *
 * @param modifier The modifier.
 * @param pastedValue The value from clipboard that will be pasted to the input and processed as the regular input.
 * @param initialValue Initial value.
 * @param isError Whether the field is in the error state.
 * @param externalErrorMessage External error message.
 * @param textStyle The text style.
 * @param singleLine single line input.
 * @param shape The shape.
 * @param onValueChanged Called when user changes the input value.
 * @param onRequestValidatorMessage Returns the error message.
 * @param onFilterValueBefore Filter the value before applying.
 * @param onFocusChanged Focus changed callback.
 * @param visualTransformation The visual transformation.
 * @param keyboardType Keyboard type.
 * @param nextFocus Requester that to move focus to the next field.
 * @param label Label.
 * @param placeholder Input placeholder.
 * @param isDisabled Is input disabled.
 * @param isEditable Is input editable.
 * @param isRequired Is input required.
 * @param showRedStarForRequiredFields Shows or hides the asterisk (*) for mandatory fields.
 * @param trailingIcon Trailing icon.
 * @param maxLength Max length of the input value.
 * @param contentDescriptionValue Content description (for testing/accessibility).
 * @param testTag Test tag (for testing/accessibility).
 */
@Composable
public fun CustomTextField(
    modifier: Modifier = Modifier,
    pastedValue: String? = null,
    initialValue: String? = null,
    isError: Boolean = false,
    externalErrorMessage: String? = null,
    textStyle: TextStyle? = null,
    singleLine: Boolean = false,
    shape: Shape = SDKTheme.shapes.radius16,
    onValueChanged: ((String, Boolean) -> Unit)?,
    onRequestValidatorMessage: ((String) -> String?)? = null,
    onFilterValueBefore: ((String) -> String)? = null,
    onFocusChanged: ((Boolean) -> Unit)? = null,
    visualTransformation: VisualTransformation = VisualTransformation.None,
    keyboardType: KeyboardType = KeyboardType.Text,
    nextFocus: FocusRequester? = null,
    label: String,
    placeholder: String? = null,
    isDisabled: Boolean = false,
    isEditable: Boolean = true,
    isRequired: Boolean = true,
    showRedStarForRequiredFields: Boolean = true,
    trailingIcon: (@Composable () -> Unit)? = null,
    maxLength: Int? = null,
    contentDescriptionValue: String? = null,
    testTag: String? = null,
) {
    // Seeded from initialValue only on first composition; remember has no key, so later changes to
    // initialValue do not reach the field.
    val value = remember { mutableStateOf(initialValue ?: "") }
    // Local validation message, where null means no local error; it is set on focus loss or paste
    // and cleared when the field gains focus.
    val message = remember { mutableStateOf<String?>(null) }
    // Holds the previous focus state so the focus listener can tell real transitions from repeated
    // events.
    val isFocused = remember { mutableStateOf(false) }

    // Next is offered only when a following field exists; the KeyboardActions below define only
    // onNext, which moves focus to nextFocus.
    val options = KeyboardOptions(
        keyboardType = keyboardType,
        imeAction = when (nextFocus) {
            null -> ImeAction.Done
            else -> ImeAction.Next
        },
    )

    // Resolved here because stringResource is composable and cannot be called inside the semantics
    // lambda.
    val requiredFieldContentDescription = stringResource(id = R.string.required_field_content_description)

    // Truncation runs before the filter, so the filter sees at most maxLength characters, but its
    // output is not truncated again. Validity only checks emptiness for required fields and never
    // consults onRequestValidatorMessage.
    val onValueChange: (String) -> Unit = {
        var change = it
        if (maxLength != null && change.length > maxLength) {
            // For example, with maxLength 4 the input "12345" becomes "1234" before filtering.
            change = change.substring(0, maxLength)
        }
        if (onFilterValueBefore != null) {
            change = onFilterValueBefore.invoke(change)
        }
        value.value = change
        val isValid = when (isRequired) {
            // Checks the filtered result, so a filter that strips every character marks a required
            // field invalid even though the user typed something.
            true -> value.value.isNotEmpty()
            false -> true
        }
        onValueChanged?.invoke(change, isValid)
    }

    //apply pasted value
    pastedValue?.let {
        // Keyed on the pasted string, so the effect runs again only when a different value
        // arrives; pasting the same text twice does not rerun it.
        LaunchedEffect(key1 = it) {
            // The raw paste is stored first and then replaced by the truncated and filtered result
            // inside onValueChange.
            value.value = pastedValue
            onValueChange.invoke(pastedValue)
            // The validator receives the stored value, after truncation and filtering.
            message.value = onRequestValidatorMessage?.invoke(value.value)
        }
    }

    // The caller's modifier applies to this column, while the text field gets its own modifier
    // chain below.
    Column(
        modifier = modifier.fillMaxWidth(),
    ) {
        // Indicator lines are transparent because the border and background are drawn by the
        // modifier chain instead.
        val colors = TextFieldDefaults.textFieldColors(
            textColor = SDKTheme.colors.neutral,
            disabledTextColor = when (SDKTheme.colors.isDarkTheme) {
                false -> SDKTheme.colors.mediumGrey
                true -> SDKTheme.colors.grey
            },
            backgroundColor = Color.Transparent,
            cursorColor = SDKTheme.colors.primary,
            focusedIndicatorColor = Color.Transparent,
            unfocusedIndicatorColor = Color.Transparent,
            disabledIndicatorColor = Color.Transparent,
            disabledLabelColor = when (SDKTheme.colors.isDarkTheme) {
                false -> SDKTheme.colors.mediumGrey
                true -> SDKTheme.colors.grey
            },
        )

        // An error, whether passed in or produced locally, turns the border red regardless of
        // focus; without one, focus takes precedence over the disabled state.
        val borderColor = when {
            !isError && message.value == null -> when {
                isFocused.value -> SDKTheme.colors.primary // focused
                isDisabled -> SDKTheme.colors.inputField // disabled
                else -> when (SDKTheme.colors.isDarkTheme) {
                    false -> SDKTheme.colors.container // default
                    true -> SDKTheme.colors.inputField // default
                }
            }

            else -> SDKTheme.colors.red // error
        }
        // The border thickens from 1 dp to 2 dp only while focused, independent of error state.
        val borderWidth = when {
            isFocused.value -> 2.dp
            else -> 1.dp
        }
        // Follows the same precedence as the border, with a red container colour for any error.
        val backgroundColor = when {
            !isError && message.value == null -> when {
                isFocused.value -> SDKTheme.colors.accent // focused
                isDisabled -> Color.Transparent // disabled
                else -> SDKTheme.colors.inputField // default
            }

            else -> SDKTheme.colors.containerRed // error
        }

        // Border is applied before background, both clipped to the same shape, and the finished
        // chain is handed to the TextField through let.
        Modifier
            .fillMaxWidth()
            .border(
                width = borderWidth,
                color = borderColor,
                shape = shape
            )
            .background(
                color = backgroundColor,
                shape = shape
            )
            .onFocusChanged {
                // Comparing the incoming state with the stored one means repeated events carrying
                // the same focus state leave the message unchanged.
                val isLostFocus = !it.isFocused && isFocused.value
                val isGetFocus = it.isFocused && !isFocused.value
                when {
                    // Validation runs on the current stored value when the user leaves the field;
                    // a null validator clears the message.
                    isLostFocus -> message.value = onRequestValidatorMessage?.invoke(value.value)
                    isGetFocus -> message.value = null
                }
                // Updated only after the transition checks, since they depend on the old value.
                isFocused.value = it.isFocused
                onFocusChanged?.invoke(isFocused.value)
            }
            .semantics(mergeDescendants = false) {
                // Built as the caller's description followed by a space and the required-field
                // text when the asterisk is shown, so with no description the result starts with a
                // space.
                this.contentDescription = StringBuilder().apply {
                    (if (!contentDescriptionValue.isNullOrEmpty()) {
                        contentDescriptionValue
                    } else {
                        ""
                    }).let {
                        append(it)
                    }
                    (if (isRequired && showRedStarForRequiredFields) {
                        " $requiredFieldContentDescription"
                    } else {
                        ""
                    }).let {
                        append(it)
                    }
                }.toString()
            }
            .testTag(testTag ?: "")
            .let { modifier ->
                TextField(
                    modifier = modifier,
                    value = value.value,
                    onValueChange = onValueChange,
                    keyboardOptions = options,
                    enabled = !isDisabled,
                    readOnly = !isEditable,
                    label = {
                        val color =
                            when {
                                // Focus and disabled states take precedence, then the label turns
                                // red only when an error exists, the field is unfocused and the
                                // value is non-empty; an empty field keeps the neutral label even
                                // in error.
                                isFocused.value && !SDKTheme.colors.isDarkTheme -> SDKTheme.colors.primary // focused
                                isFocused.value && SDKTheme.colors.isDarkTheme -> SDKTheme.colors.neutral // focused
                                isDisabled && !SDKTheme.colors.isDarkTheme -> SDKTheme.colors.mediumGrey // disabled
                                isDisabled && SDKTheme.colors.isDarkTheme -> SDKTheme.colors.grey // disabled
                                //no error: --------------------------------------------------------------------------------------
                                !isError && message.value == null || isFocused.value || value.value.isEmpty() -> SDKTheme.colors.neutral // default

                                else -> SDKTheme.colors.red // error
                            }

                        Row(
                            verticalAlignment = Alignment.Top
                        ) {
                            // Limited to one line so a long label does not push the asterisk onto
                            // a new line.
                            Text(
                                text = label,
                                color = color,
                                maxLines = 1
                            )
                            // The asterisk is hidden from accessibility because the required state
                            // is already announced through the content description.
                            if (isRequired && showRedStarForRequiredFields) {
                                Text(
                                    modifier = Modifier.semantics(mergeDescendants = false) {
                                        this.invisibleToUser()
                                    },
                                    text = "*",
                                    color = SDKTheme.colors.red,
                                    maxLines = 1
                                )
                            }
                        }
                    },
                    placeholder = {
                        if (!placeholder.isNullOrEmpty()) {
                            // Shown only for a non-empty placeholder; a disabled field dims it.
                            Text(
                                text = placeholder,
                                color = when (isDisabled) {
                                    true -> SDKTheme.colors.mediumGrey
                                    false -> SDKTheme.colors.neutral
                                },
                                fontSize = 14.sp,
                                overflow = TextOverflow.Ellipsis, //If text is too long show "..." at the end
                                maxLines = 1
                            )
                        }
                    },
                    trailingIcon = trailingIcon,
                    isError = isError,
                    visualTransformation = visualTransformation,
                    keyboardActions = KeyboardActions(
                        onNext = {
                            nextFocus?.requestFocus()
                        }
                    ),
                    singleLine = singleLine,
                    textStyle = textStyle ?: TextStyle(
                        fontSize = 16.sp,
                    ),
                    colors = colors
                )
            }

        // The local validation message takes precedence over externalErrorMessage when both are
        // set.
        if (message.value != null || externalErrorMessage != null) {
            Spacer(
                modifier = Modifier.size(4.dp)
            )
            // The 4 dp spacer above separates this error text from the field border.
            Text(
                text = message.value ?: (externalErrorMessage ?: ""), //show external error message if there is no local error message
                color = SDKTheme.colors.red,
                fontSize = 12.sp,
            )
        }
    }
}

/**
 * Design-time preview of a numeric field with an initial value and no change callback.
 */
@Preview(
    name = "field",
    showBackground = true,
)
@Composable
private fun CustomTextFieldPreview() {
    // Passing null for onValueChanged means edits update only the local state.
    CustomTextField(
        initialValue = "0007",
        onValueChanged = null,
        keyboardType = KeyboardType.Number,
        label = "LABEL",
        placeholder = "VALUE",
        isDisabled = false,
    )
}
