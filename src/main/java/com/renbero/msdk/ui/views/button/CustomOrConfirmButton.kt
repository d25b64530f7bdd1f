package com.renbero.msdk.ui.views.button

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import com.renbero.msdk.core.domain.entities.customer.CustomerField
import com.renbero.msdk.ui.SDKActionType
import com.renbero.msdk.ui.localPaymentOptions
import com.renbero.msdk.ui.presentation.main.screens.paymentMethods.models.UIPaymentMethod
import com.renbero.msdk.ui.utils.extensions.amountToCoins
import com.renbero.msdk.ui.utils.extensions.core.getStringOverride
import com.renbero.msdk.ui.utils.extensions.core.isAllCustomerFieldsHidden
import com.renbero.msdk.ui.utils.extensions.core.mergeHiddenFieldsToList
import com.renbero.msdk.ui.utils.extensions.core.visibleCustomerFields

/**
 * Tokenize gets the [SaveButton]; the other actions a pay button with the amount. With one to three
 * visible customer fields (shown inline) both flags are needed; with more, the fields get their own
 * screen, so the button only confirms the card input; with all fields hidden, their values are
 * merged into the method before [onClick].
 */
@Composable
fun CustomOrConfirmButton(
    actionType: SDKActionType,
    method: UIPaymentMethod,
    customerFields: List<CustomerField>,
    isButtonEnabled: Boolean,
    isButtonEnabledByCustomerFields: Boolean,
    testingTag: String,
    onClick: () -> Unit,
) {
    val modifier = Modifier.testTag(testingTag + "PAY_BUTTON")
    if (actionType == SDKActionType.Tokenize) {
        SaveButton(modifier, method, customerFields, isButtonEnabled, isButtonEnabledByCustomerFields, onClick)
        return
    }
    val options = localPaymentOptions.current
    val visibleFieldsCount = customerFields.visibleCustomerFields().size
    PayButton(
        modifier = modifier,
        isPayAvailable = isButtonEnabled && (visibleFieldsCount !in 1..3 || isButtonEnabledByCustomerFields),
        payLabel = (if (visibleFieldsCount > 3) "button_confirmation" else "button_pay").getStringOverride(),
        amount = options.paymentInfo.paymentAmount.amountToCoins(),
        currency = options.paymentInfo.paymentCurrency.uppercase(),
        onClickAction = {
            if (customerFields.isAllCustomerFieldsHidden()) {
                method.customerFieldValues =
                    customerFields.mergeHiddenFieldsToList(options.additionalFields, method.customerFieldValues)
            }
            onClick()
        },
    )
}
