/*
 * Models the entries of the payment methods list as a sealed hierarchy of card, saved card, Google
 * Pay and APS entries. All of them share index, title, logo and the domain PaymentMethod. The form
 * screens write typed values and validity flags into their mutable fields.
 */
package com.renbero.msdk.ui.presentation.main.screens.paymentMethods.models

import com.renbero.msdk.core.domain.entities.account.SavedAccount
import com.renbero.msdk.core.domain.entities.customer.CustomerFieldValue
import com.renbero.msdk.core.domain.entities.init.PaymentMethod

/**
 * One entry of the payment methods list, holding what the customer typed into it so far.
 * [index] is its place in the list and identifies it.
 */
sealed class UIPaymentMethod private constructor(
    val index: Int,
    val title: String,
    val logoUrl: String?,
    internal val paymentMethod: PaymentMethod,
) {
    /**
     * Null until the customer fields form first reports; mergeHiddenFieldsToList treats null as no
     * earlier values, giving "" for each field.
     */
    var customerFieldValues: List<CustomerFieldValue>? = null
    var isCustomerFieldsValid: Boolean = false

    /**
     * Index, title and logo default to 0, "" and null; the card form fields start empty and every
     * validity flag starts false.
     */
    class UICardPayPaymentMethod internal constructor(
        paymentMethod: PaymentMethod,
        val showPayButton: Boolean,
        index: Int = 0,
        title: String = "",
        logoUrl: String? = null,
    ) : UIPaymentMethod(index, title, logoUrl, paymentMethod) {
        var pan: String = ""
        var expiry: String = ""
        var cvv: String = ""
        var cardHolder: String = ""
        var saveCard: Boolean = false
        var isValidPan: Boolean = false
        var isValidExpiry: Boolean = false
        var isValidCvv: Boolean = false
        var isValidCardHolder: Boolean = false
    }

    class UISavedCardPayPaymentMethod internal constructor(
        paymentMethod: PaymentMethod,
        val savedAccount: SavedAccount,
        index: Int,
        title: String,
        logoUrl: String?,
    ) : UIPaymentMethod(index, title, logoUrl, paymentMethod) {
        /**
         * Beyond the shared fields, a saved card entry holds only a CVV and its validity; the card
         * itself is savedAccount.
         */
        var cvv: String = ""
        var isValidCvv: Boolean = false
    }

    class UIGooglePayPaymentMethod internal constructor(
        paymentMethod: PaymentMethod,
        index: Int,
        title: String,
        logoUrl: String?,
    ) : UIPaymentMethod(index, title, logoUrl, paymentMethod)

    class UIApsPaymentMethod internal constructor(
        paymentMethod: PaymentMethod,
        index: Int,
        title: String,
        logoUrl: String?,
    ) : UIPaymentMethod(index, title, logoUrl, paymentMethod)
}
