/*
 * Renders the Tokenize new-card form inside an expandable method item and starts tokenization on
 * save. Each field reports its text and validity, and the handler writes both into the
 * UIPaymentMethod and into a local Compose state. The copy in the method lets the values outlive
 * this composable leaving composition. The state copy is needed because the method's plain vars
 * trigger no recomposition. SaveButton receives validity computed from those states. Its click
 * sets the current method on the payment methods view model and then calls payNewCard with the
 * Tokenize action.
 */
package com.renbero.msdk.ui.presentation.main.screens.paymentMethods.method

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.neverEqualPolicy
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.renbero.msdk.ui.SDKActionType
import com.renbero.msdk.ui.cardScanning.CardScanningActivityContract
import com.renbero.msdk.ui.localMainViewModel
import com.renbero.msdk.ui.localPaymentMethodsViewModel
import com.renbero.msdk.ui.localPaymentOptions
import com.renbero.msdk.ui.presentation.main.payNewCard
import com.renbero.msdk.ui.presentation.main.screens.paymentMethods.method.expandable.ExpandablePaymentMethodItem
import com.renbero.msdk.ui.presentation.main.screens.paymentMethods.models.UIPaymentMethod
import com.renbero.msdk.ui.theme.SDKTheme
import com.renbero.msdk.ui.utils.extensions.core.hasVisibleCustomerFields
import com.renbero.msdk.ui.utils.extensions.core.visibleCustomerFields
import com.renbero.msdk.ui.utils.extensions.customColor
import com.renbero.msdk.ui.views.button.SaveButton
import com.renbero.msdk.ui.views.card.CardHolderField
import com.renbero.msdk.ui.views.card.ExpiryField
import com.renbero.msdk.ui.views.card.panField.PanField
import com.renbero.msdk.ui.views.customerFields.CustomerFields

/**
 * The new-card form of Tokenize: card number, expiry and holder, no CVV; the card is saved.
 */
@Composable
internal fun TokenizeCardPayItem(
    method: UIPaymentMethod.UICardPayPaymentMethod,
    isOnlyOneMethodOnScreen: Boolean = false,
) {
    val viewModel = localMainViewModel.current
    val paymentMethodsViewModel = localPaymentMethodsViewModel.current
    val paymentOptions = localPaymentOptions.current
    // Read once on first composition and kept across recompositions, so a different method passed
    // in later does not change which fields are shown or sent.
    val customerFields = remember { method.paymentMethod.customerFields }
    // neverEqualPolicy makes every assignment count as a change, so a new scan result equal to the
    // previous one still recomposes and refills the fields.
    var scan: CardScanningActivityContract.Result? by remember { mutableStateOf(null, neverEqualPolicy()) }
    // Each validity flag starts from the value saved in the method, so a form shown again keeps
    // its earlier validity.
    var isPanValid by remember { mutableStateOf(method.isValidPan) }
    var isExpiryValid by remember { mutableStateOf(method.isValidExpiry) }
    var isCardHolderValid by remember { mutableStateOf(method.isValidCardHolder) }
    var isCustomerFieldsValid by remember { mutableStateOf(method.isCustomerFieldsValid) }

    ExpandablePaymentMethodItem(
        method = method,
        isOnlyOneMethodOnScreen = isOnlyOneMethodOnScreen,
        fallbackIcon = painterResource(id = SDKTheme.images.defaultCardLogo),
        iconColor = ColorFilter.tint(paymentOptions.primaryBrandColor.customColor()),
    ) {
        Column(modifier = Modifier.fillMaxWidth()) {
            // scan?.pan stays null until a scan arrives; onScanningResult stores the whole result,
            // which also feeds the expiry and card holder fields.
            PanField(
                initialValue = method.pan,
                scanningPan = scan?.pan,
                shape = RoundedCornerShape(16.dp, 16.dp, 8.dp, 8.dp),
                paymentMethod = method.paymentMethod,
                onScanningResult = { scan = it },
                testTag = "NEW_CARD_PAN_TEXT_FIELD",
                onValueChanged = { pan, isValid ->
                    isPanValid = isValid
                    method.pan = pan
                    method.isValidPan = isValid
                },
            )
            // The PAN has 16 dp upper and 8 dp lower corners, and the expiry has the reverse. With
            // this 2 dp gap the two fields look like one rounded block.
            Spacer(Modifier.size(2.dp))
            ExpiryField(
                shape = RoundedCornerShape(8.dp, 8.dp, 16.dp, 16.dp),
                expiry = method.expiry,
                testingTag = "NEW_CARD_EXPIRY_TEXT_FIELD",
                scanResult = scan?.expiry,
                onValueChanged = { expiry, isValid ->
                    isExpiryValid = isValid
                    method.expiry = expiry
                    method.isValidExpiry = isValid
                },
            )
            Spacer(Modifier.size(7.dp))
            CardHolderField(
                modifier = Modifier.fillMaxWidth(),
                initialValue = method.cardHolder,
                scanningCardHolder = scan?.cardHolderName,
                testTag = "NEW_CARD_CARDHOLDER_TEXT_FIELD",
                onValueChanged = { cardHolder, isValid ->
                    isCardHolderValid = isValid
                    method.cardHolder = cardHolder
                    method.isValidCardHolder = isValid
                },
            )
            // Customer fields appear inline only when 1 to 3 of them are visible. With 3 visible
            // they are shown; with 4 or more, or none visible, this block is skipped and
            // isCustomerFieldsValid keeps its saved value.
            if (customerFields.hasVisibleCustomerFields() && customerFields.visibleCustomerFields().size < 4) {
                CustomerFields(
                    customerFields = customerFields,
                    additionalFields = paymentOptions.additionalFields,
                    customerFieldValues = method.customerFieldValues,
                    onCustomerFieldsChanged = { values, isValid ->
                        method.customerFieldValues = values
                        isCustomerFieldsValid = isValid
                        method.isCustomerFieldsValid = isValid
                    },
                )
            }
            Spacer(Modifier.size(15.dp))
            // The three card fields' validity is combined here into one flag. The customer fields'
            // validity is passed separately, together with the field list.
            SaveButton(
                method = method,
                customerFields = customerFields,
                isValid = isPanValid && isExpiryValid && isCardHolderValid,
                isValidCustomerFields = isCustomerFieldsValid,
            ) {
                // The method is made current before payNewCard runs. payNewCard also gets the
                // options' recipient info and stored card type, with the fields captured at first
                // composition.
                paymentMethodsViewModel.setCurrentMethod(method)
                viewModel.payNewCard(
                    paymentOptionsActionType = SDKActionType.Tokenize,
                    method = method,
                    recipientInfo = paymentOptions.recipientInfo,
                    customerFields = customerFields,
                    storedCardType = paymentOptions.storedCardType,
                )
            }
        }
    }
}
