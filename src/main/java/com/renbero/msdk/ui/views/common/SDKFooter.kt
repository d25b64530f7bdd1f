/*
 * Renders the payment footer in a centred, full-width column: an optional divider, the
 * secure-payment label, and an optional row of card scheme logos.
 */
package com.renbero.msdk.ui.views.common

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.renbero.msdk.ui.R
import com.renbero.msdk.ui.theme.SDKTheme
import com.renbero.msdk.ui.utils.extensions.core.getStringOverride

/**
 * The secure-payment line, with a divider above it when [showDivider] and the card scheme logos
 * below it when [showCardLogos].
 */
@Composable
fun SDKFooter(showDivider: Boolean = true, showCardLogos: Boolean = true) {
    Column(Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
        // The 12 dp spacer belongs to the divider, so without the divider the label sits at the
        // top with no gap.
        if (showDivider) {
            SDKDivider(color = SDKTheme.colors.highlight, horizontalPadding = false)
            Spacer(Modifier.size(12.dp))
        }
        // The label comes from getStringOverride, so with no text set for the key it shows the raw
        // key.
        Text(
            text = getStringOverride("title_secure_payment"),
            modifier = Modifier.testTag("FOOTER_LABEL_TEXT"),
            style = SDKTheme.typography.s14Light.copy(color = SDKTheme.colors.grey),
        )
        // The logos are a fixed list of two drawables, each drawn at 32 by 20 dp with 4 dp on
        // either side. They have no content description, so accessibility services skip them.
        if (showCardLogos) {
            Row(Modifier.padding(top = 8.dp).testTag("FOOTER_IMAGE")) {
                listOf(R.drawable.card_visa_light, R.drawable.card_mastercard_light).forEach {
                    Image(painterResource(it), contentDescription = null, modifier = Modifier.padding(horizontal = 4.dp).size(32.dp, 20.dp))
                }
            }
        }
    }
}
