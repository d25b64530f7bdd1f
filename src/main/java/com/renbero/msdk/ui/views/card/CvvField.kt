/*
 * Renders the card security-code input. It accepts only digits, up to a length set by the card
 * type, and reports each value with whether it has exactly that length.
 */
package com.renbero.msdk.ui.views.card

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import com.renbero.msdk.ui.utils.extensions.core.getStringOverride
import com.renbero.msdk.ui.views.common.CustomTextField

/**
 * The hidden CVV digits: valid with 3 digits, 4 for an "amex" [cardType]. [errorExternal] is the
 * string resource of an error to show, 0 for none.
 */
@Composable
fun CvvField(
    cvv: String,
    modifier: Modifier = Modifier,
    shape: Shape,
    cardType: String?,
    errorExternal: Int = 0,
    testingTag: String? = null,
    onValueChanged: (String, Boolean) -> Unit,
) {
    // Only the exact string "amex" gets four digits. Any other type, including null or "AMEX", is
    // held to three.
    val length = if (cardType == "amex") 4 else 3
    // Both callbacks use the same length test, so the reported flag and the error message always
    // agree. For example, "12" on a three-digit card is reported invalid and shows the cvv
    // message.
    CustomTextField(
        modifier = modifier,
        initialValue = cvv,
        externalErrorMessage = if (errorExternal != 0) stringResource(errorExternal) else null,
        singleLine = true,
        shape = shape,
        onValueChanged = { value, _ -> onValueChanged(value, value.length == length) },
        onRequestValidatorMessage = { if (it.length == length) null else "message_about_cvv".getStringOverride() },
        onFilterValueBefore = { value -> value.filter { it.isDigit() } },
        visualTransformation = PasswordVisualTransformation(),
        keyboardType = KeyboardType.NumberPassword,
        label = "title_cvv".getStringOverride(),
        maxLength = length,
        testTag = testingTag,
    )
}
