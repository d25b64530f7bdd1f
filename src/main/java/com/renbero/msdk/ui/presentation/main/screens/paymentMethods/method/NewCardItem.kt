/*
 * Renders the expanded form for paying with a new card: PAN, expiry, CVV and cardholder fields,
 * optional inline customer fields, an optional save-card checkbox and the pay button. Each field
 * callback writes its value and validity twice: into local Compose state, which drives
 * recomposition and the button's enabled state, and into the mutable `method` object, which
 * carries the entered data into `payNewCard`. A card scan result lives in one state and feeds the
 * PAN, expiry and holder fields. A change reported by any of those three fields resets it to null.
 * The card type detected by the PAN field flows into the CVV field and the PAN error check.
 */
package com.renbero.msdk.ui.presentation.main.screens.paymentMethods.method

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Checkbox
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.neverEqualPolicy
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.unit.dp

import com.renbero.msdk.core.validators.custom.PanValidator
import com.renbero.msdk.ui.R
import com.renbero.msdk.ui.SDKActionType
import com.renbero.msdk.ui.cardScanning.CardScanningActivityContract
import com.renbero.msdk.ui.localMainViewModel
import com.renbero.msdk.ui.localPaymentMethodsViewModel
import com.renbero.msdk.ui.localPaymentOptions
import com.renbero.msdk.core.domain.entities.init.WalletSaveMode
import com.renbero.msdk.ui.presentation.main.MainViewModel
import com.renbero.msdk.ui.presentation.main.PaymentMethodsViewModel
import com.renbero.msdk.ui.presentation.main.payNewCard
import com.renbero.msdk.ui.presentation.main.screens.paymentMethods.method.expandable.ExpandablePaymentMethodItem
import com.renbero.msdk.ui.presentation.main.screens.paymentMethods.models.UIPaymentMethod
import com.renbero.msdk.ui.theme.SDKTheme
import com.renbero.msdk.ui.theme.interFamily
import com.renbero.msdk.ui.theme.sohneBreitFamily
import com.renbero.msdk.ui.utils.extensions.customColor
import com.renbero.msdk.ui.utils.extensions.core.getStringOverride
import com.renbero.msdk.ui.utils.extensions.core.hasVisibleCustomerFields
import com.renbero.msdk.ui.utils.extensions.core.visibleCustomerFields
import com.renbero.msdk.ui.views.button.CustomOrConfirmButton
import com.renbero.msdk.ui.views.card.CardHolderField
import com.renbero.msdk.ui.views.card.CvvField
import com.renbero.msdk.ui.views.card.ExpiryField
import com.renbero.msdk.ui.views.card.panField.PanField
import com.renbero.msdk.ui.views.common.SDKTextWithLink
import com.renbero.msdk.ui.views.common.checkbox.SDKCheckboxDefaults
import com.renbero.msdk.ui.views.customerFields.CustomerFields

/**
 * `actionType` is used only to hide the save-card row for `Verify`. The button and `payNewCard`
 * read `paymentOptions.actionType` instead. `isOnlyOneMethodOnScreen` is passed straight to the
 * expandable container.
 */
@Composable
internal fun NewCardItem(
    method: UIPaymentMethod.UICardPayPaymentMethod,
    actionType: SDKActionType,
    isOnlyOneMethodOnScreen: Boolean = false
) {
    // Remembered so one validator instance is kept across recompositions instead of being built on
    // every pass.
    val panValidator: PanValidator = remember { PanValidator() }
    val viewModel: MainViewModel = localMainViewModel.current
    val paymentMethodsViewModel: PaymentMethodsViewModel = localPaymentMethodsViewModel.current
    // Remembered without keys, so the list captured on first composition is used for the item's
    // lifetime.
    val customerFields = remember { method.paymentMethod.customerFields }
    val walletSaveMode = method.paymentMethod.walletSaveMode
    val paymentOptions = localPaymentOptions.current
    val additionalFields = paymentOptions.additionalFields

    // All the state below is seeded from values already stored on `method`. Re-entering
    // composition therefore shows the earlier input and validity rather than blank defaults.
    var saveCardState by remember { mutableStateOf(method.saveCard) }
    // `neverEqualPolicy` makes every assignment count as a change. Storing a result equal to the
    // previous one, or null over null, still recomposes and re-delivers the scanned values.
    var cardScanningResult: CardScanningActivityContract.Result? by remember {
        mutableStateOf<CardScanningActivityContract.Result?>(null, neverEqualPolicy())
    }
    var isCustomerFieldsValid: Boolean by remember { mutableStateOf(method.isCustomerFieldsValid) }
    var isCvvValid: Boolean by remember { mutableStateOf(method.isValidCvv) }
    var isCardNumberValid: Boolean by remember { mutableStateOf(method.isValidPan) }
    var isCardHolderValid: Boolean by remember { mutableStateOf(method.isValidCardHolder) }
    var isExpiryValid: Boolean by remember { mutableStateOf(method.isValidExpiry) }
    // Stays null until the PAN field reports a type. While null, the wrong-card-type check below
    // is skipped.
    var cardType: String? by remember { mutableStateOf<String?>(null) }
    // Holds the message from the last validation request. It is also handed to the expiry field as
    // `paymentMethodError`.
    var cardPanError: String? by remember { mutableStateOf<String?>(null) }

    // Resolved here because `stringResource` is composable and cannot be called inside the
    // `semantics` lambda further down.
    val checkedStateContentDescription =
        stringResource(id = R.string.checked_state_content_description)
    val notCheckedStateContentDescription =
        stringResource(id = R.string.not_checked_state_content_description)

    ExpandablePaymentMethodItem(
        method = method,
        isOnlyOneMethodOnScreen = isOnlyOneMethodOnScreen,
        fallbackIcon = painterResource(id = SDKTheme.images.defaultCardLogo),
        iconColor = ColorFilter.tint(paymentOptions.primaryBrandColor.customColor()),
    ) {
        Column(modifier = Modifier.fillMaxWidth(),) {
            PanField(
                shape = RoundedCornerShape(16.dp, 16.dp, 8.dp, 8.dp),
                initialValue = method.pan,
                paymentMethod = method.paymentMethod,
                onScanningResult = { cardScanningResult = it },
                onPaymentMethodCardTypeChange = { cardType = it },
                testTag = "NEW_CARD_PAN_TEXT_FIELD",
                onValueChanged = { newPan, isValid ->
                    isCardNumberValid = isValid
                    method.pan = newPan
                    method.isValidPan = isValid
                    cardScanningResult = null
                },
                onRequestValidatorMessage = { panValue ->
                    cardPanError = when {
                        // Checks run in order and the first match wins: empty input, then a PAN
                        // the validator rejects, then a detected type that is not in
                        // `availableCardTypes`. Any other input clears the error.
                        panValue.isEmpty() ->
                            "message_required_field".getStringOverride()

                        panValidator.isValid(panValue).not() ->
                            "message_about_card_number".getStringOverride()

                        // Example: `cardType` is "visa" and `availableCardTypes` lacks it. A
                        // message "Card [[type]] not supported" becomes "Card VISA not supported".
                        cardType != null &&
                            method.paymentMethod.availableCardTypes.contains(cardType).not() -> {
                            // Puts the detected card type into the [[...]] placeholder of the message
                            val regex = Regex("\\[\\[.+]]")
                            val nonFormattedErrorMessage = "message_wrong_card_type".getStringOverride()
                            // `cardType` is a delegated state property, so it cannot be smart-cast
                            // after the null check above. Hence the safe call and the empty-string
                            // fallback.
                            regex.replace(nonFormattedErrorMessage, cardType?.uppercase() ?: "")
                        }

                        else -> null
                    }

                    null to (cardPanError != null)
                },
                scanningPan = cardScanningResult?.pan,
            )

            Spacer(Modifier.size(2.dp))

            Row(verticalAlignment = Alignment.Top) {
                // Required and error flags are fixed to false here. Any error shown comes only
                // through the PAN message passed as `paymentMethodError`.
                ExpiryField(
                    modifier = Modifier.weight(1f),
                    shape = RoundedCornerShape(8.dp, 8.dp, 8.dp, 16.dp),
                    expiry = method.expiry,
                    paymentMethodError = cardPanError,
                    isRequired = false,
                    isError = false,
                    testingTag = "NEW_CARD_EXPIRY_TEXT_FIELD",
                    onValueChanged = { newExpiry, isValid ->
                        isExpiryValid = isValid
                        method.expiry = newExpiry
                        method.isValidExpiry = isValid
                        cardScanningResult = null
                    },
                    scanResult = cardScanningResult?.expiry,
                )

                Spacer(Modifier.size(10.dp))

                // The CVV callback does not clear `cardScanningResult`, and this field takes no
                // scanned value, unlike the other three card fields.
                CvvField(
                    cvv = method.cvv,
                    modifier = Modifier.weight(1f),
                    shape = RoundedCornerShape(8.dp, 8.dp, 16.dp, 8.dp),
                    cardType = cardType,
                    errorExternal = 0,
                    testingTag = "NEW_CARD_CVV_TEXT_FIELD",
                    onValueChanged = { newCvv, isValid ->
                        isCvvValid = isValid
                        method.cvv = newCvv
                        method.isValidCvv = isValid
                    }
                )
            }

            Spacer(Modifier.size(7.dp))

            // A change here resets `cardScanningResult`, as the PAN and expiry callbacks also do,
            // so the fields stop being fed scanned values.
            CardHolderField(
                modifier = Modifier.fillMaxWidth(),
                initialValue = method.cardHolder,
                testTag = "NEW_CARD_CARDHOLDER_TEXT_FIELD",
                onValueChanged = { newCardHolderName, isValid ->
                    isCardHolderValid = isValid
                    method.cardHolder = newCardHolderName
                    method.isValidCardHolder = isValid
                    cardScanningResult = null
                },
                scanningCardHolder = cardScanningResult?.cardHolderName,
            )

            // Customer fields render inline only when at least one is visible and fewer than four
            // are visible. With four or more, nothing is drawn here, but `customerFields` still
            // goes to the button.
            if (customerFields.hasVisibleCustomerFields() &&
                customerFields.visibleCustomerFields().size < 4) {
                CustomerFields(
                    customerFields = customerFields,
                    additionalFields = additionalFields,
                    customerFieldValues = method.customerFieldValues,
                    onCustomerFieldsChanged = { updatedFields, isValid ->
                        method.customerFieldValues = updatedFields
                        isCustomerFieldsValid = isValid
                        method.isCustomerFieldsValid = isCustomerFieldsValid
                    },
                )
            }


            // The save-card choice is shown only outside verification and only when the wallet
            // mode asks the customer. Otherwise `method.saveCard` keeps its existing value.
            if (actionType != SDKActionType.Verify && walletSaveMode == WalletSaveMode.ASK_CUSTOMER_BEFORE_SAVE) {
                Spacer(Modifier.size(22.dp))

                // Remembered so the same source survives recomposition. With `indication = null`,
                // a tap on the row shows no ripple.
                val interactionSource = remember { MutableInteractionSource() }
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable(
                            interactionSource = interactionSource,
                            indication = null,
                            role = Role.Checkbox,
                        ) {
                            // The whole row acts as the toggle. Local state flips first, then the
                            // new value is copied to `method` so payment reads it.
                            saveCardState = saveCardState.not()
                            method.saveCard = saveCardState
                        }
                        .semantics(mergeDescendants = true) {
                            stateDescription =
                                if (saveCardState) checkedStateContentDescription else notCheckedStateContentDescription
                        },
                    verticalAlignment = Alignment.Top,
                ) {
                    // `onCheckedChange = null` leaves the checkbox display-only, so taps reach the
                    // row's click handler instead.
                    Checkbox(
                        checked = saveCardState,
                        onCheckedChange = null,
                        modifier = Modifier.size(25.dp),
                        colors = SDKCheckboxDefaults.colors()
                    )
                    Spacer(modifier = Modifier.width(10.dp))
                    Column {
                        Text(
                            text = "title_saved_cards".getStringOverride(),
                            style = SDKTheme.typography.s14Medium,
                            fontFamily = sohneBreitFamily,
                        )

                        // Agreement text is looked up by override key rather than by resource id.
                        SDKTextWithLink(
                            overrideKey = "cof_agreements",
                            fontFamily = interFamily,
                            style = SDKTheme.typography.s14Light
                        )
                    }
                }
            }

            Spacer(modifier = Modifier.size(15.dp))
            // Only the four card-field flags enable the button. Customer-field validity is passed
            // separately as `isButtonEnabledByCustomerFields`.
            val isButtonEnabled = isCvvValid && isCardNumberValid && isCardHolderValid && isExpiryValid

            CustomOrConfirmButton(
                actionType = paymentOptions.actionType,
                method = method,
                customerFields = customerFields,
                isButtonEnabled = isButtonEnabled,
                isButtonEnabledByCustomerFields = isCustomerFieldsValid,
                testingTag = "NEW_CARD_"
            ) {
                // Marks this method as current before starting payment. `payNewCard` then reads
                // the card data stored on `method` by the callbacks above, together with recipient
                // info and stored-card type from `paymentOptions`.
                paymentMethodsViewModel.setCurrentMethod(method)
                viewModel.payNewCard(
                    paymentOptionsActionType = paymentOptions.actionType,
                    method = method,
                    recipientInfo = paymentOptions.recipientInfo,
                    customerFields = customerFields,
                    storedCardType = paymentOptions.storedCardType,
                )
            }
        }
    }
}
