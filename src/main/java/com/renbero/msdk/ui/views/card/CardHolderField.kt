/*
 * Wraps CustomTextField as a required cardholder name input. Its validity combines the text
 * field's own check with CardHolderNameValidator. A scanned name is handed over as the pasted
 * value. The validator also supplies the error message text, and the caller receives each value
 * together with the combined validity flag.
 */
package com.renbero.msdk.ui.views.card

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.input.VisualTransformation
import com.renbero.msdk.core.validators.custom.CardHolderNameValidator
import com.renbero.msdk.ui.theme.SDKTheme
import com.renbero.msdk.ui.utils.extensions.core.getStringOverride
import com.renbero.msdk.ui.views.common.CustomTextField

@Composable
fun CardHolderField(
    modifier: Modifier,
    shape: Shape = SDKTheme.shapes.radius16,
    initialValue: String? = null,
    scanningCardHolder: String? = null,
    isDisabled: Boolean = false,
    testTag: String? = null,
    onValueChanged: (String, Boolean) -> Unit
) {
    // A new validator is created for every change and every message request, and a value counts as
    // valid only when both checks pass. The filter keeps letters, spaces, periods, hyphens and
    // apostrophes, then uppercases the result, so "jo3n o'neil" becomes "JON O'NEIL".
    CustomTextField(
        modifier = modifier,
        pastedValue = scanningCardHolder,
        initialValue = initialValue,
        shape = shape,
        onValueChanged = { value, isValid ->
            onValueChanged(
                value,
                isValid && CardHolderNameValidator().isValid(value)
            )
        },
        onRequestValidatorMessage = { value ->
            if (!CardHolderNameValidator().isValid(value))
                "message_card_holder".getStringOverride()
            else null
        },
        onFilterValueBefore = { value ->
            value.filter { char -> char.isLetter() || char == ' ' || char == '.' || char == '-' || char == '\'' }
                .uppercase()
        },
        visualTransformation = VisualTransformation.None,
        label = "title_holder_name".getStringOverride(),
        isDisabled = isDisabled,
        isRequired = true,
        testTag = testTag
    )
}
