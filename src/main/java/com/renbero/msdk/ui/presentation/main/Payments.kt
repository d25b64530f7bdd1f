/*
 * Starts each kind of payment on MainViewModel: new card, saved card, Google Pay and APS, plus
 * answering fields the server asked for. Each path sets the state to loading, sends through
 * session.pay or session.sendFields on the IO dispatcher, then calls followPayment, which polls
 * until the status is final or needs the customer. Card payments first go through payCard, which
 * may park the request in the state until customer fields are filled; fillCustomerFields later
 * resumes it.
 */
package com.renbero.msdk.ui.presentation.main

import com.renbero.msdk.core.data.source.network.PaymentApi
import com.renbero.msdk.core.data.source.network.toJson
import com.renbero.msdk.core.domain.entities.CardDate
import com.renbero.msdk.core.domain.entities.RecipientInfo
import com.renbero.msdk.core.domain.entities.SdkExpiry
import com.renbero.msdk.core.domain.entities.customer.CustomerField
import com.renbero.msdk.core.domain.entities.customer.CustomerFieldValue
import com.renbero.msdk.core.domain.entities.init.PaymentMethodType
import com.renbero.msdk.core.domain.interactors.pay.card.CardPayRequest
import com.renbero.msdk.core.domain.interactors.pay.card.StoredCardType
import com.renbero.msdk.core.domain.interactors.pay.card.sale.CardSaleTokenizeRequest
import com.renbero.msdk.core.domain.interactors.pay.card.sale.NewCardSaleRequest
import com.renbero.msdk.core.domain.interactors.pay.card.sale.SavedCardSaleRequest
import com.renbero.msdk.core.domain.interactors.pay.card.tokenize.CardTokenizeRequest
import com.renbero.msdk.core.domain.interactors.pay.googlePay.GooglePayEnvironment
import com.renbero.msdk.core.mappers.customer.MapFromCustomerFieldsMapper
import com.renbero.msdk.ui.SDKActionType
import com.renbero.msdk.ui.base.ErrorResult
import com.renbero.msdk.ui.presentation.main.screens.paymentMethods.models.UIPaymentMethod
import com.renbero.msdk.ui.utils.extensions.core.visibleCustomerFields
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

fun MainViewModel.payNewCard(
    paymentOptionsActionType: SDKActionType,
    method: UIPaymentMethod.UICardPayPaymentMethod,
    recipientInfo: RecipientInfo?,
    customerFields: List<CustomerField>,
    storedCardType: StoredCardType?,
) {
    // A two-digit year is moved into this century and an unread part becomes 0. A month of 12 and
    // a year of 27 give CardDate(12, 2027), and no year gives 2000.
    val expiry = SdkExpiry(method.expiry)
    val expiryDate = CardDate(expiry.month ?: 0, (expiry.year ?: 0) + 2000)
    // A Tokenize request carries no CVV, save flag, stored card type or recipient.
    val request = if (paymentOptionsActionType == SDKActionType.Tokenize) {
        CardTokenizeRequest(method.pan, expiryDate, method.cardHolder)
    } else {
        NewCardSaleRequest(
            method.cvv, method.pan, expiryDate, method.cardHolder, method.saveCard, storedCardType, recipientInfo
        )
    }
    payCard(request, method.customerFieldValues, customerFields)
}

/**
 * Pays with a saved card: by its account id, or, when the merchant gave an account token
 * ([jwtToken]), with the CVV alone.
 */
fun paySavedCard(
    mainViewModel: MainViewModel,
    actionType: SDKActionType,
    method: UIPaymentMethod.UISavedCardPayPaymentMethod,
    jwtToken: String?,
    recipientInfo: RecipientInfo?,
    customerFields: List<CustomerField>,
) {
    // Only whether jwtToken is null matters here; the token itself is not put into the request.
    val request = if (jwtToken != null) {
        CardSaleTokenizeRequest(method.cvv).also { it.recipientInfo = recipientInfo }
    } else {
        SavedCardSaleRequest(method.cvv, method.savedAccount.id).also { it.recipientInfo = recipientInfo }
    }
    mainViewModel.payCard(request, method.customerFieldValues, customerFields)
}

/**
 * Sends [request], unless the method has more customer fields than its item shows: then they are
 * asked for first, on their own screen.
 */
private fun MainViewModel.payCard(
    request: CardPayRequest,
    values: List<CustomerFieldValue>?,
    customerFields: List<CustomerField>,
) {
    request.customerFields = values
    // The fields screen appears only when no values were typed and more than three fields are
    // visible. Four visible fields with no values park the request in the state, while three go
    // straight to sendCard. The values are set on the request in both cases.
    if (values.isNullOrEmpty() && customerFields.visibleCustomerFields().size > 3) {
        update { it.copy(customerFields = customerFields, isCustomerFieldsNeeded = true, request = request) }
    } else {
        sendCard(request)
    }
}

private fun MainViewModel.sendCard(request: CardPayRequest) {
    // A request that fails validate is dropped with no change to the state.
    if (!request.validate()) return
    request {
        update { it.copy(isLoading = true) }
        // The body is the request's JSON for the options' action type, sent under the card method
        // type.
        io { session.pay(options.actionType.value, PaymentMethodType.CARD.value, request.toJson(options.actionType.value)) }
        followPayment()
    }
}

fun MainViewModel.payGoogle(
    actionType: SDKActionType,
    method: UIPaymentMethod.UIGooglePayPaymentMethod,
    merchantId: String,
    token: String,
    environment: GooglePayEnvironment,
    recipientInfo: RecipientInfo?,
) = request {
    update { it.copy(isLoading = true) }
    // The Google Pay token goes under google_pay, together with the merchant id and the
    // environment's enum name.
    val body = mutableMapOf<String, JsonElement>(
        "google_pay" to JsonObject(mapOf(
            "token" to JsonPrimitive(token),
            "merchant_id" to JsonPrimitive(merchantId),
            "environment" to JsonPrimitive(environment.name),
        ))
    )
    // The customer and recipient keys are added only when their values are present.
    method.customerFieldValues?.let { body["customer"] = JsonObject(MapFromCustomerFieldsMapper().transform(it)) }
    recipientInfo?.let { body["recipient"] = PaymentApi.json.encodeToJsonElement(RecipientInfo.serializer(), it) }
    // Unlike card payments, the action type comes from the argument and the method code from the
    // chosen method.
    io { session.pay(actionType.value, method.paymentMethod.code, body) }
    followPayment()
}

internal fun MainViewModel.payAps(method: UIPaymentMethod.UIApsPaymentMethod) = request {
    // paymentUrl is set before the pay call, so ApsScreen can load the page at once. followPayment
    // keeps polling while the status stays aps.
    update { it.copy(isLoading = true, paymentUrl = method.paymentMethod.paymentUrl) }
    io { session.pay(options.actionType.value, method.paymentMethod.code, mapOf()) }
    followPayment()
}

/**
 * A set error makes handleState pass it to onError.
 */
fun MainViewModel.showError(error: ErrorResult) = update { it.copy(isLoading = false, error = error) }

/**
 * Answers the customer (or clarification) fields the server asked for; the payment goes on.
 */
fun MainViewModel.sendCustomerFields(values: List<CustomerFieldValue>) = request {
    // Clearing both flags lets handleState leave the fields screens while the answers are sent.
    update { it.copy(isLoading = true, isCustomerFieldsNeeded = false, clarificationFields = null) }
    io { session.sendFields(MapFromCustomerFieldsMapper().transform(values)) }
    followPayment()
}

/**
 * Puts the customer fields into the payment that waited for them, and sends it.
 */
fun MainViewModel.fillCustomerFields(values: List<CustomerFieldValue>, request: CardPayRequest) {
    // Clearing request first keeps handleState from routing to the fields screen again; sendCard
    // then validates the request and sends it.
    request.customerFields = values
    update { it.copy(isCustomerFieldsNeeded = false, request = null) }
    sendCard(request)
}
