package com.renbero.msdk.ui

import com.renbero.msdk.core.domain.entities.payment.Payment

/**
 * Receives the end of a payment that reached a final status.
 */
interface PaymentDelegate {
    fun onCompleteWithSuccess(payment: Payment)

    fun onCompleteWithDecline(payment: Payment)
}
