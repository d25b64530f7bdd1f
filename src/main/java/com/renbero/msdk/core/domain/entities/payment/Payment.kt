package com.renbero.msdk.core.domain.entities.payment

import com.renbero.msdk.core.domain.entities.completefield.CompleteField
import com.renbero.msdk.core.domain.entities.customer.account.Account
import com.renbero.msdk.core.domain.entities.init.PaymentMethodType

/**
 * A payment as the server reports it; [status] is "success", "decline" or an interim state.
 */
class Payment(
    val id: String?,
    val status: String?,
    val date: String?,
    val sum: Long?,
    val currency: String?,
    val methodName: String?,
    val account: Account?,
    val completeFields: List<CompleteField>?,
    val recurringId: Long?,
) {
    internal val paymentMethodType: PaymentMethodType get() = PaymentMethodType.from(methodName)
}
