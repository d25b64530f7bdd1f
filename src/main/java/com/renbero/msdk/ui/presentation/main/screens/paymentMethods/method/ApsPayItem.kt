/*
 * Shows the APS payment option as an expandable row whose expanded content is a disclaimer and a
 * pay button. Three composition locals feed it: the main view model, the payment-methods view
 * model and the payment options. ExpandablePaymentMethodItem draws the row with the default APS
 * logo as fallback icon and a tint built from the primary brand colour, and hosts the trailing
 * content. The amount and currency on the button come from the payment info in the options. A tap
 * is handed to the payment-methods view model.
 */
package com.renbero.msdk.ui.presentation.main.screens.paymentMethods.method

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.renbero.msdk.ui.localMainViewModel
import com.renbero.msdk.ui.localPaymentMethodsViewModel
import com.renbero.msdk.ui.localPaymentOptions
import com.renbero.msdk.ui.presentation.main.screens.paymentMethods.method.expandable.ExpandablePaymentMethodItem
import com.renbero.msdk.ui.presentation.main.screens.paymentMethods.models.UIPaymentMethod
import com.renbero.msdk.ui.theme.SDKTheme
import com.renbero.msdk.ui.utils.extensions.amountToCoins
import com.renbero.msdk.ui.utils.extensions.customColor
import com.renbero.msdk.ui.utils.extensions.core.getStringOverride
import com.renbero.msdk.ui.views.button.PayButton

@Composable
internal fun ApsPayItem(
    method: UIPaymentMethod.UIApsPaymentMethod,
    isOnlyOneMethodOnScreen: Boolean = false
) {
    // The main view model is not used for drawing; it is only passed along to apsPayItemOnClick
    // when the button is tapped.
    val vm = localMainViewModel.current
    val paymentMethodsViewModel = localPaymentMethodsViewModel.current
    val paymentOptions = localPaymentOptions.current
    // The trailing lambda is the expanded content of the item, and isOnlyOneMethodOnScreen is
    // forwarded unchanged.
    ExpandablePaymentMethodItem(
        method = method,
        isOnlyOneMethodOnScreen = isOnlyOneMethodOnScreen,
        fallbackIcon = painterResource(SDKTheme.images.apsDefaultLogoResId),
        iconColor = ColorFilter.tint(customColor(paymentOptions.primaryBrandColor))
    ) {
        Spacer(modifier = Modifier.size(10.dp))
        Column(
            modifier = Modifier
                .fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The disclaimer text comes from the string key through getStringOverride, and the
            // test tag lets UI tests find it.
            Text(
                modifier = Modifier
                    .fillMaxWidth()
                    .testTag("APS_PAYMENT_DISCLAIMER_TEXT"),
                text = "aps_payment_disclaimer".getStringOverride(),
                textAlign = TextAlign.Start,
                style = SDKTheme.typography.s14Light
            )
            Spacer(modifier = Modifier.size(20.dp))
            // isPayAvailable is fixed at true and isLoading at false, so the button is never
            // disabled or shown loading here; the amount is passed through amountToCoins and the
            // currency is upper-cased before display.
            PayButton(
                modifier = Modifier.testTag("PAY_BUTTON"),
                isPayAvailable = true,
                payLabel = "button_pay".getStringOverride(),
                amount = localPaymentOptions.current.paymentInfo.paymentAmount.amountToCoins(),
                currency = localPaymentOptions.current.paymentInfo.paymentCurrency.uppercase(),
                isLoading = false,
                onClickAction = { paymentMethodsViewModel.apsPayItemOnClick(method, vm) }
            )
        }
    }
}
