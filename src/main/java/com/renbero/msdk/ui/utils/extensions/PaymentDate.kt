package com.renbero.msdk.ui.utils.extensions

import java.text.SimpleDateFormat
import java.util.Locale

/**
 * The server's payment date, such as "2022-04-22T08:49:20+0000", written in [pattern] for this
 * device's time zone; null when the text is not in that form.
 */
fun String.paymentDateToPatternDate(pattern: String): String? = runCatching {
    val date = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).parse(this)
    SimpleDateFormat(pattern, Locale.getDefault()).format(date!!)
}.getOrNull()
