/*
 * Shows a translatable text that may carry a link: the key is looked up as a LinkMessage in the
 * activity's string resource manager, and if none exists the key itself is shown as plain Text.
 * Otherwise the message becomes an AnnotatedString rendered as ClickableText, with a spoken
 * description that appends a localized link role, and a tap opens the URL annotated at the tapped
 * character through the platform URI handler.
 */
package com.renbero.msdk.ui.views.common

import androidx.compose.foundation.text.ClickableText
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextOverflow
import com.renbero.msdk.core.domain.entities.init.translation.LinkMessage
import com.renbero.msdk.ui.PaymentActivity
import com.renbero.msdk.ui.R
import com.renbero.msdk.ui.utils.extensions.core.annotatedString

@Composable
internal fun SDKTextWithLink(
    overrideKey: String,
    fontFamily: FontFamily = FontFamily.Default,
    style: TextStyle,
    maxLines: Int = Int.MAX_VALUE,
    overflow: TextOverflow = TextOverflow.Clip,
) {

    val linkRoleDescription = stringResource(id = R.string.link_role_content_description)
    val linkResource: LinkMessage? =
        PaymentActivity.stringResourceManager.getLinkMessageByKey(overrideKey)

    // With no link message registered, the raw key is displayed and maxLines and overflow are not
    // applied.
    if (linkResource == null) {
        Text(
            text = overrideKey,
            fontFamily = fontFamily,
            style = style,
        )
    } else {
        val annotatedLinkString: AnnotatedString = linkResource.annotatedString()

        val uriHandler = LocalUriHandler.current

        ClickableText(
            text = annotatedLinkString,
            modifier = Modifier
                .semantics(
                    mergeDescendants = false,
                ) {
                    // For example, message "Terms" with a role string "link" yields "Terms link".
                    contentDescription = linkResource.message + " " + linkRoleDescription
                }
                .testTag(overrideKey.uppercase() + "_LINK"),
            style = style,
            overflow = overflow,
            maxLines = maxLines,
            onClick = {
                annotatedLinkString.getStringAnnotations(
                    tag = "URL",
                    start = it,
                    end = it,
                )
                    .firstOrNull()
                    ?.let { url ->
                        if (url.item.isNotBlank() && url.item.isNotEmpty()) {
                            // Reached only when a "URL" annotation covers the tapped character
                            // offset and its target is not blank; taps anywhere else do nothing.
                            uriHandler.openUri(url.item)
                        }
                    }
            },
        )
    }
}
