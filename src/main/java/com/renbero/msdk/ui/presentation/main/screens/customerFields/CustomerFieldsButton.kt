/*
 * Confirm button for the customer fields form, passing its enabled state and click straight on to
 * SDKButton.
 */
package com.renbero.msdk.ui.presentation.main.screens.customerFields

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import com.renbero.msdk.ui.SDKActionType
import com.renbero.msdk.ui.utils.extensions.core.getStringOverride
import com.renbero.msdk.ui.views.button.SDKButton

@Composable
internal fun CustomerFieldsButton(actionType: SDKActionType, enabled: Boolean, onClick: () -> Unit) {
    SDKButton(
        modifier = Modifier.testTag("CUSTOMER_FIELDS_BUTTON"),
        label = getStringOverride(if (actionType == SDKActionType.Tokenize) "button_tokenize" else "button_confirmation"),
        isEnabled = enabled,
        onClick = onClick,
    )
}
