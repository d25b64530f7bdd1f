/*
 * Provides the building blocks of the success and decline result screens, each reading branding
 * and payment data from localPaymentOptions or the theme. ResultDetailsButton owns the only state
 * here: a remembered expand flag that decides whether ResultContent is composed at all.
 */
package com.renbero.msdk.ui.presentation.main.screens.result.views.success

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.renbero.msdk.ui.SDKActionType
import com.renbero.msdk.ui.base.ErrorResult
import com.renbero.msdk.ui.localPaymentOptions
import com.renbero.msdk.ui.presentation.main.screens.result.views.ResultContent
import com.renbero.msdk.ui.theme.SDKTheme
import com.renbero.msdk.ui.utils.extensions.core.amountWithCurrency
import com.renbero.msdk.ui.utils.extensions.core.getStringOverride
import com.renbero.msdk.ui.utils.extensions.customColor
import com.renbero.msdk.ui.views.button.SDKButton
import com.renbero.msdk.ui.views.common.SDKFooter

// The parts of the result screens. Each one is the whole content of an animation, so parts with
// several children keep them in one Column.

@Composable
internal fun ResultIcon() {
    // Tinted with the options' primaryBrandColor, or with the SDK's default primary when that is
    // null; a colour string parseColor cannot read makes it throw.
    Icon(
        imageVector = Icons.Filled.CheckCircle,
        contentDescription = null,
        modifier = Modifier.size(64.dp),
        tint = localPaymentOptions.current.primaryBrandColor.customColor()
    )
}

@Composable
internal fun ResultTitle(title: String) {
    // The 20 dp top padding separates the title from the icon or content above it.
    Text(text = title, modifier = Modifier.padding(top = 20.dp), style = SDKTheme.typography.s24Bold)
}

/**
 * The merchant's logo when the options have one, and the amount of a Sale or Auth.
 */
@Composable
internal fun ActionInfo(action: SDKActionType) {
    val options = localPaymentOptions.current
    Column(modifier = Modifier.padding(top = 10.dp)) {
        // Without a logoImage only the amount line, if any, is shown; Coil loads the model
        // asynchronously at a height of 40 dp.
        options.logoImage?.let { AsyncImage(model = it, contentDescription = null, modifier = Modifier.height(40.dp)) }
        // Only Sale and Auth show the amount; other action types such as Tokenize show the logo
        // alone.
        if (action == SDKActionType.Sale || action == SDKActionType.Auth) {
            Text(
                text = amountWithCurrency(options.paymentInfo.paymentAmount, options.paymentInfo.paymentCurrency),
                style = SDKTheme.typography.s24Bold
            )
        }
    }
}

/**
 * Shows or hides the payment's details below it; they start hidden.
 */
@Composable
internal fun ResultDetailsButton(onError: (ErrorResult, Boolean) -> Unit) {
    // Remembered, so it survives recomposition but resets to hidden when the button leaves
    // composition.
    var isExpanded by remember { mutableStateOf(false) }
    Column {
        Text(
            text = "button_payment_details".getStringOverride(),
            modifier = Modifier
                .clickable { isExpanded = !isExpanded }
                .padding(vertical = 20.dp),
            style = SDKTheme.typography.s14Normal.copy(color = SDKTheme.colors.link)
        )
        // ResultContent, which gets onError, is composed only while expanded and is removed again
        // on the next tap.
        if (isExpanded) {
            ResultContent(onError = onError)
        }
    }
}

@Composable
internal fun ButtonClose(onClose: () -> Unit) {
    // Always enabled; the label key is resolved through getStringOverride.
    SDKButton(label = "button_close".getStringOverride(), isEnabled = true, onClick = onClose)
}

@Composable
internal fun FooterLinks() {
    SDKFooter()
}
