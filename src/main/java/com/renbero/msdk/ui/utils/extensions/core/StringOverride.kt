package com.renbero.msdk.ui.utils.extensions.core

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextDecoration
import com.renbero.msdk.core.domain.entities.init.translation.LinkMessage
import com.renbero.msdk.ui.PaymentActivity

/**
 * The text for a string key (see [com.renbero.msdk.ui.StringResourceManager]); the key itself when
 * nothing has it.
 */
fun getStringOverride(key: String): String = PaymentActivity.stringResourceManager.getString(key) ?: key

@JvmName("getStringOverrideOfKey")
fun String.getStringOverride(): String = getStringOverride(this)

/**
 * The message with each link's text underlined and tagged "URL" with its address.
 */
fun LinkMessage.annotatedString(): AnnotatedString = buildAnnotatedString {
    append(message)
    links.forEach { (text, url) ->
        val start = message.indexOf(text)
        if (start >= 0) {
            addStyle(SpanStyle(textDecoration = TextDecoration.Underline), start, start + text.length)
            addStringAnnotation("URL", url, start, start + text.length)
        }
    }
}
