package com.renbero.msdk.ui.views.recurring

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.renbero.msdk.ui.localPaymentOptions
import com.renbero.msdk.ui.theme.SDKTheme
import com.renbero.msdk.ui.views.common.SDKTextWithLink

/**
 * The customer's agreement to the stored-card terms, shown when the payment registers a
 * recurring one.
 */
@Composable
fun RecurringAgreements() {
    if (localPaymentOptions.current.recurrentInfo?.register != true) return
    Spacer(Modifier.size(15.dp))
    SDKTextWithLink(overrideKey = "cof_agreements", style = SDKTheme.typography.s14Light)
}
