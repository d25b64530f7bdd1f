/*
 * Renders a tappable summary card for the current payment: the action's title and the formatted
 * amount on one row, and, when expanded, a table with the payment id and description. The payment
 * data comes from localPaymentOptions, so the card must sit inside a provider of it. The expanded
 * flag is local state that starts collapsed and lives only while the card stays in composition.
 */
package com.renbero.msdk.ui.views.common

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.renbero.msdk.ui.R
import com.renbero.msdk.ui.SDKActionType
import com.renbero.msdk.ui.localPaymentOptions
import com.renbero.msdk.ui.theme.SDKTheme
import com.renbero.msdk.ui.utils.extensions.amountToCoins
import com.renbero.msdk.ui.utils.extensions.core.getStringOverride

/**
 * The action's title with the payment's amount and currency; a tap shows or hides the payment id
 * and description below. [showIcon] shows the expand icon.
 */
@Composable
fun ExpandablePaymentOverview(actionType: SDKActionType, showIcon: Boolean) {
    val paymentInfo = localPaymentOptions.current.paymentInfo
    var isExpanded by remember { mutableStateOf(false) }
    // The whole column is clickable, so a tap anywhere, including on the expanded table, toggles
    // the details.
    Column(
        Modifier
            .fillMaxWidth()
            .background(SDKTheme.colors.container, SDKTheme.shapes.radius20)
            .clickable { isExpanded = !isExpanded }
            .testTag("PAYMENT_DETAILS_BUTTON")
            .padding(16.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The title takes all the width left over by the amount and the icon, which keeps the
            // amount at the right edge.
            Text(actionType.getTitle(), Modifier.weight(1f), style = SDKTheme.typography.s14Normal)
            Text(
                text = "${paymentInfo.paymentAmount.amountToCoins()} ${paymentInfo.paymentCurrency.uppercase()}",
                style = SDKTheme.typography.s15Medium,
            )
            // The icon turns 180 degrees when expanded. With showIcon false there is no visual
            // hint, but a tap still toggles the details.
            if (showIcon) {
                Image(
                    painter = painterResource(R.drawable.ic_payment_details_expand),
                    contentDescription = null,
                    modifier = Modifier.padding(start = 8.dp).size(16.dp).rotate(if (isExpanded) 180f else 0f),
                )
            }
        }
        if (isExpanded) {
            Spacer(Modifier.size(12.dp))
            // Labels go through getStringOverride, which falls back to the key itself when no text
            // is set for it, so a missing translation shows the raw key.
            SDKTable(
                tableMap = mapOf(
                    getStringOverride("title_payment_id") to paymentInfo.paymentId,
                    getStringOverride("title_payment_information_description") to paymentInfo.paymentDescription,
                ),
                labelTextStyle = SDKTheme.typography.s14Light,
                spaceBetweenItems = 8.dp,
            )
        }
    }
}
