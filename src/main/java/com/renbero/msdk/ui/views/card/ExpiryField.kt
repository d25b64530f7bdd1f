/*
 * Renders the card expiry input as up to four digits masked as MM/YY. Each change is reported to
 * the caller with the slash put back, together with whether SdkExpiry finds the digits valid and
 * later than now.
 */
package com.renbero.msdk.ui.views.card

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.input.KeyboardType
import com.renbero.msdk.core.domain.entities.SdkExpiry
import com.renbero.msdk.ui.utils.MaskVisualTransformation
import com.renbero.msdk.ui.utils.extensions.core.getStringOverride
import com.renbero.msdk.ui.views.common.CustomTextField

/**
 * The card's expiry as MM/YY: valid when it is a month from now on. Reports the value as shown,
 * e.g. "12/30". [paymentMethodError] is shown below the field.
 */
@Composable
fun ExpiryField(
    modifier: Modifier = Modifier,
    shape: Shape,
    expiry: String,
    paymentMethodError: String? = null,
    isRequired: Boolean = true,
    isError: Boolean = false,
    isDisabled: Boolean = false,
    showRedStarForRequiredFields: Boolean = true,
    testingTag: String? = null,
    scanResult: String? = null,
    onValueChanged: (String, Boolean) -> Unit,
) {
    // The check runs on the raw digits, never on the slashed text handed to the caller, and it
    // needs both SdkExpiry conditions to hold.
    val isValid = { digits: String -> SdkExpiry(digits).let { it.isValid && it.isMoreThanNow } }
    // Scanned and initial values are both stripped to digits, so an incoming "12/30" becomes
    // "1230" and fits the four-digit limit. When reporting, typing 1, 2, 3 gives "12/3", while two
    // digits or fewer are reported without a slash.
    CustomTextField(
        modifier = modifier,
        pastedValue = scanResult?.filter { it.isDigit() },
        initialValue = expiry.filter { it.isDigit() },
        isError = isError,
        externalErrorMessage = paymentMethodError,
        singleLine = true,
        shape = shape,
        onValueChanged = { value, _ ->
            onValueChanged(if (value.length > 2) value.take(2) + "/" + value.drop(2) else value, isValid(value))
        },
        onRequestValidatorMessage = { if (isValid(it)) null else "message_about_expiry".getStringOverride() },
        onFilterValueBefore = { value -> value.filter { it.isDigit() } },
        visualTransformation = MaskVisualTransformation("##/##"),
        keyboardType = KeyboardType.Number,
        label = "title_expiry_date".getStringOverride(),
        isDisabled = isDisabled,
        isRequired = isRequired,
        showRedStarForRequiredFields = showRedStarForRequiredFields,
        maxLength = 4,
        testTag = testingTag,
    )
}
