/*
 * Builds the JSON body of a card payment request according to its subtype. New-card, saved-card
 * and tokenized sales put their card data under "card", then add "customer" and "recipient" when
 * those are present. A pure tokenize request is serialized whole into its own request shape and
 * returned early. Customer fields are converted once, before the branch, and all encoding goes
 * through PaymentApi.json, which leaves null values out.
 */
package com.renbero.msdk.core.data.source.network

import com.renbero.msdk.core.data.source.network.entities.card.ApiCardSale
import com.renbero.msdk.core.data.source.network.entities.card.ApiCardTokenize
import com.renbero.msdk.core.data.source.network.entities.card.ApiCardVerify
import com.renbero.msdk.core.data.source.network.entities.card.ApiSavedCardSale
import com.renbero.msdk.core.data.source.network.entities.sale.card.ApiCardTokenizeRequest
import com.renbero.msdk.core.domain.entities.RecipientInfo
import com.renbero.msdk.core.domain.interactors.pay.card.CardPayRequest
import com.renbero.msdk.core.domain.interactors.pay.card.sale.CardSaleTokenizeRequest
import com.renbero.msdk.core.domain.interactors.pay.card.sale.NewCardSaleRequest
import com.renbero.msdk.core.domain.interactors.pay.card.sale.SavedCardSaleRequest
import com.renbero.msdk.core.domain.interactors.pay.card.tokenize.CardTokenizeRequest
import com.renbero.msdk.core.mappers.customer.MapFromCustomerFieldsMapper
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject

/**
 * The body of a card payment: "card" with the card data of [action] ("sale", "auth", "verify" or
 * "tokenize"), "customer" with the customer field values and "recipient" when there is one.
 */
internal fun CardPayRequest.toJson(action: String): JsonObject {
    val json = PaymentApi.json
    // Null when the request has no customer fields; then no customer key is written.
    val customer = customerFields?.let { MapFromCustomerFieldsMapper().transform(it) }
    val body = mutableMapOf<String, JsonElement>()
    var recipient: RecipientInfo? = null
    // Four subtypes are handled; any other CardPayRequest falls through with no card key.
    when (this) {
        is NewCardSaleRequest -> {
            recipient = recipientInfo
            // Only verify uses the card shape without the save flag; sale, auth and any other
            // action send saveCard.
            body["card"] = if (action == "verify") {
                json.encodeToJsonElement(
                    ApiCardVerify.serializer(),
                    ApiCardVerify(cvv, pan, expiryDate.year, expiryDate.month, cardHolder, storedCardType?.value)
                )
            } else {
                json.encodeToJsonElement(
                    ApiCardSale.serializer(),
                    ApiCardSale(cvv, pan, expiryDate.year, expiryDate.month, cardHolder, saveCard, storedCardType?.value)
                )
            }
        }
        is SavedCardSaleRequest -> {
            recipient = recipientInfo
            body["card"] = json.encodeToJsonElement(ApiSavedCardSale.serializer(), ApiSavedCardSale(cvv, accountId))
        }
        is CardSaleTokenizeRequest -> {
            recipient = recipientInfo
            // A tokenized sale sends only the cvv, with no account id.
            body["card"] = json.encodeToJsonElement(ApiSavedCardSale.serializer(), ApiSavedCardSale(cvv))
        }
        is CardTokenizeRequest -> return json.encodeToJsonElement(
            ApiCardTokenizeRequest.serializer(),
            ApiCardTokenizeRequest(ApiCardTokenize(pan, expiryDate.year, expiryDate.month, cardHolder), customer)
        ) as JsonObject
    }
    // Reached by every branch except tokenize, which has already returned.
    customer?.let { body["customer"] = JsonObject(it) }
    recipient?.let { body["recipient"] = json.encodeToJsonElement(RecipientInfo.serializer(), it) }
    return JsonObject(body)
}
