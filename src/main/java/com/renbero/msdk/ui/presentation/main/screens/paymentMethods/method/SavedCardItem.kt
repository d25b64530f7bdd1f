/*
 * Renders the expanded body of a saved-card payment method inside ExpandablePaymentMethodItem: a
 * read-only card number and expiry, an editable CVV, optional inline customer fields, a pay button
 * and, when no token is set, a delete link guarded by a confirmation dialog. Each edit is written
 * both to local Compose state, which drives the button's enabled flags, and onto the method
 * object, which is then passed to the pay and delete calls. Paying first marks the method as
 * current in the payment-methods view model and then calls paySavedCard. While the main view model
 * reports a card deletion in progress, a spinner replaces the delete link.
 */
package com.renbero.msdk.ui.presentation.main.screens.paymentMethods.method

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp

import com.renbero.msdk.ui.localMainViewModel
import com.renbero.msdk.ui.localPaymentMethodsViewModel
import com.renbero.msdk.ui.localPaymentOptions
import com.renbero.msdk.ui.theme.SDKTheme
import com.renbero.msdk.ui.presentation.main.paySavedCard
import com.renbero.msdk.ui.presentation.main.screens.paymentMethods.method.expandable.ExpandablePaymentMethodItem
import com.renbero.msdk.ui.presentation.main.screens.paymentMethods.models.UIPaymentMethod
import com.renbero.msdk.ui.utils.extensions.core.getStringOverride
import com.renbero.msdk.ui.utils.extensions.core.hasVisibleCustomerFields
import com.renbero.msdk.ui.utils.extensions.core.visibleCustomerFields
import com.renbero.msdk.ui.views.button.CustomOrConfirmButton
import com.renbero.msdk.ui.views.card.CvvField
import com.renbero.msdk.ui.views.card.ExpiryField
import com.renbero.msdk.ui.views.card.panField.PanField
import com.renbero.msdk.ui.views.common.alertDialog.MessageAlertDialog
import com.renbero.msdk.ui.views.customerFields.CustomerFields

/**
 * isOnlyOneMethodOnScreen is only passed through to ExpandablePaymentMethodItem; this composable
 * does not read it itself.
 */
@Composable
internal fun SavedCardItem(
    method: UIPaymentMethod.UISavedCardPayPaymentMethod,
    isOnlyOneMethodOnScreen: Boolean = false
) {
    val mainViewModel = localMainViewModel.current
    val paymentMethodsViewModel = localPaymentMethodsViewModel.current
    val state by mainViewModel.state.collectAsState()
    // Remembered without a key, so it keeps the first method's customer fields for as long as this
    // call stays in composition.
    val customerFields = remember { method.paymentMethod.customerFields }
    val paymentOptions = localPaymentOptions.current
    val additionalFields = paymentOptions.additionalFields
    // Both validity flags start from the values stored on the method. If this item leaves
    // composition and returns, the button state is restored from those stored values instead of
    // resetting to invalid.
    var customerFieldsValid by remember { mutableStateOf(method.isCustomerFieldsValid) }
    var cvvValid by remember { mutableStateOf(method.isValidCvv) }
    // A null loading flag in the main state is treated as not loading.
    val deleteCardLoading = state.isDeleteCardLoading ?: false
    // Kept as a MutableState object rather than a delegated var, so the lambdas below read and
    // write it through .value.
    val showDeleteCardAlertDialog = remember { mutableStateOf(false) }
    // Serves two purposes: it is forwarded to paySavedCard, and a null value is the only case in
    // which the delete link and dialog are shown.
    val jwtToken = paymentOptions.paymentInfo.token

    ExpandablePaymentMethodItem(
        method = method,
        isOnlyOneMethodOnScreen = isOnlyOneMethodOnScreen,
        fallbackIcon = painterResource(SDKTheme.images.defaultCardLogo),
        content = {
            Spacer(modifier = Modifier.size(10.dp))
            Column(
                modifier = Modifier.fillMaxWidth(),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The number comes from method.title. The scan and change callbacks do nothing, so
                // nothing typed here reaches the method.
                PanField(
                    paymentMethod = method.paymentMethod,
                    initialValue = method.title,
                    shape = RoundedCornerShape(
                        topStart = 16.dp,
                        topEnd = 16.dp,
                        bottomStart = 8.dp,
                        bottomEnd = 8.dp
                    ),
                    onScanningResult = {},
                    testTag = "NEW_CARD_PAN_TEXT_FIELD",
                    onValueChanged = { _, _ -> }
                )
                Spacer(modifier = Modifier.size(2.dp))
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // The expiry is shown disabled. A saved account without a card expiry renders
                    // as an empty string.
                    ExpiryField(
                        modifier = Modifier.weight(1f),
                        shape = RoundedCornerShape(
                            topStart = 8.dp,
                            topEnd = 8.dp,
                            bottomStart = 16.dp,
                            bottomEnd = 8.dp
                        ),
                        expiry = method.savedAccount.cardExpiry?.stringValue ?: "",
                        isDisabled = true,
                        showRedStarForRequiredFields = false,
                        testingTag = "SAVE_CARD_EXPIRY_TEXT_FIELD",
                        onValueChanged = { _, _ -> }
                    )
                    Spacer(modifier = Modifier.size(10.dp))
                    // The card type comes from the saved account and is passed to the CVV field
                    // along with the current CVV.
                    CvvField(
                        cvv = method.cvv,
                        modifier = Modifier.weight(1f),
                        shape = RoundedCornerShape(
                            topStart = 8.dp,
                            topEnd = 8.dp,
                            bottomStart = 8.dp,
                            bottomEnd = 16.dp
                        ),
                        cardType = method.savedAccount.cardType,
                        testingTag = "SAVE_CARD_CVV_TEXT_FIELD",
                    ) { text, isValid ->
                        cvvValid = isValid
                        // The typed CVV and its validity are stored on the method, so the object
                        // handed to paySavedCard carries them. The local cvvValid above only
                        // triggers recomposition of the button.
                        method.cvv = text
                        method.isValidCvv = isValid
                    }
                }

                // Customer fields appear inline only when at least one is visible and no more than
                // three are visible. For example, with four visible fields nothing is rendered
                // here, and customerFieldsValid keeps whatever value it was seeded with from the
                // method.
                if (customerFields.hasVisibleCustomerFields() &&
                    customerFields.visibleCustomerFields().size <= 3
                ) {
                    CustomerFields(
                        customerFields = customerFields,
                        additionalFields = additionalFields,
                        customerFieldValues = method.customerFieldValues
                    ) { values, isCustomerFieldsValid ->
                        customerFieldsValid = isCustomerFieldsValid
                        // The values and validity are mirrored onto the method, the same way as
                        // the CVV.
                        method.customerFieldValues = values
                        method.isCustomerFieldsValid = isCustomerFieldsValid
                    }
                }
                Spacer(modifier = Modifier.size(22.dp))
                // Enablement is decided by the button from two separate flags, CVV validity and
                // customer-field validity. The testing tag is only a prefix.
                CustomOrConfirmButton(
                    actionType = paymentOptions.actionType,
                    method = method,
                    customerFields = customerFields,
                    isButtonEnabled = cvvValid,
                    isButtonEnabledByCustomerFields = customerFieldsValid,
                    testingTag = "SAVE_CARD_"
                ) {
                    // The method is registered as current before the payment is started, so the
                    // view model already holds it when paySavedCard runs.
                    paymentMethodsViewModel.setCurrentMethod(method)
                    paySavedCard(
                        mainViewModel = mainViewModel,
                        actionType = paymentOptions.actionType,
                        method = method,
                        jwtToken = jwtToken,
                        recipientInfo = paymentOptions.recipientInfo,
                        customerFields = customerFields,
                    )
                }

                // Card deletion is offered only when no token is set
                if (jwtToken == null) {
                    // Spacing above the delete link or spinner.
                    Spacer(modifier = Modifier.size(15.dp))
                    // While a deletion is loading, the link is replaced by a progress indicator,
                    // so it cannot be tapped again until the main state clears the flag.
                    if (!deleteCardLoading) {
                        Text(
                            text = getStringOverride("button_delete"),
                            style = SDKTheme.typography.s14Normal.copy(
                                color = if (!SDKTheme.colors.isDarkTheme) SDKTheme.colors.grey
                                else SDKTheme.colors.link, textDecoration = TextDecoration.Underline
                            ),
                            modifier = Modifier
                                .clickable {
                                    // Tapping the link only opens the confirmation. Nothing is
                                    // deleted until the user confirms.
                                    showDeleteCardAlertDialog.value = true
                                }
                                .testTag("DELETE_CARD_BUTTON"),
                        )
                    } else {
                        // The spinner uses the theme's primary color.
                        CircularProgressIndicator(color = SDKTheme.colors.primary)
                    }
                    // Confirming hides the dialog before asking the view model to delete this
                    // method. Cancelling only hides it.
                    if (showDeleteCardAlertDialog.value) {
                        // The dialog's buttons use the override strings for cancel and delete, and
                        // its color is taken from the payment options' primary brand color.
                        MessageAlertDialog(
                            message = getStringOverride("message_delete_card_single"),
                            onConfirm = {
                                showDeleteCardAlertDialog.value = false
                                paymentMethodsViewModel.deleteSavedCard(method)
                            },
                            onCancel = { showDeleteCardAlertDialog.value = false },
                            otherButtonText = getStringOverride("button_cancel"),
                            confirmButtonText = getStringOverride("button_delete"),
                            primaryBrandColor = paymentOptions.primaryBrandColor
                        )
                    }
                }
            }
        },
    )
}
