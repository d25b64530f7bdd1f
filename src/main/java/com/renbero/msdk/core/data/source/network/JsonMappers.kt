/*
 * Turns the server's JSON answers into domain objects by hand. Small readers pull strings,
 * numbers, flags, nested objects and arrays of objects, giving null or an empty list when a key is
 * missing or holds another type. The to* mappers build payment methods, customer fields, saved
 * accounts, payments and status answers from these readers. Typed parts such as card types and the
 * 3-D Secure page are decoded through PaymentApi.json instead. toPaymentStatus reuses toPayment
 * and toCustomerField, so changing those also changes status answers.
 */
package com.renbero.msdk.core.data.source.network

import com.renbero.msdk.core.domain.entities.SdkExpiry
import com.renbero.msdk.core.domain.entities.account.SavedAccount
import com.renbero.msdk.core.domain.entities.completefield.CompleteField
import com.renbero.msdk.core.domain.entities.customer.CustomerField
import com.renbero.msdk.core.domain.entities.customer.CustomerFieldOption
import com.renbero.msdk.core.domain.entities.customer.FieldServerType
import com.renbero.msdk.core.domain.entities.customer.account.Account
import com.renbero.msdk.core.domain.entities.init.PaymentMethod
import com.renbero.msdk.core.domain.entities.init.PaymentMethodCard
import com.renbero.msdk.core.domain.entities.init.WalletSaveMode
import com.renbero.msdk.core.domain.entities.payment.Payment
import com.renbero.msdk.core.domain.entities.payment.PaymentStatus
import com.renbero.msdk.core.domain.entities.threeDSecure.AcsPage
import com.renbero.msdk.core.domain.entities.threeDSecure.ThreeDSecurePage
import com.renbero.msdk.core.domain.entities.threeDSecure.ThreeDSecurePageType
import com.renbero.msdk.core.manager.card.CardTypesManager
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.longOrNull

// Readers of the server's JSON answers: a missing key, a null or another type reads as null.

internal fun JsonObject.string(key: String): String? = (this[key] as? JsonPrimitive)?.contentOrNull

/**
 * A fraction such as 1.5, or a value beyond the Long range, reads as null.
 */
internal fun JsonObject.long(key: String): Long? = (this[key] as? JsonPrimitive)?.longOrNull

/** true/false, or a number where 0 is false */
internal fun JsonObject.flag(key: String): Boolean? =
    (this[key] as? JsonPrimitive)?.let { it.booleanOrNull ?: it.intOrNull?.let { n -> n != 0 } }

/**
 * A missing key, an array or a primitive under the key all read as null.
 */
internal fun JsonObject.obj(key: String): JsonObject? = this[key] as? JsonObject

/** A string-to-string object such as "translations"; other values read as "" */
internal fun JsonObject.strings(key: String): Map<String, String>? = obj(key)?.mapValues {
    (it.value as? JsonPrimitive)?.contentOrNull.orEmpty()
}

/**
 * Non-object entries of the array are skipped; a missing key or a non-array value gives an empty
 * list.
 */
internal fun JsonObject.objects(key: String): List<JsonObject> =
    (this[key] as? JsonArray)?.filterIsInstance<JsonObject>() ?: listOf()

/** [acceptedCardTypes]: init's "cardTypes" keys, the card types the project accepts; null accepts all */
internal fun JsonObject.toPaymentMethod(acceptedCardTypes: Set<String>? = null): PaymentMethod {
    // Each card_types entry goes through the serializer, so a wrongly typed field there throws
    // instead of reading as null.
    val cards = objects("card_types").map {
        PaymentApi.json.decodeFromJsonElement(PaymentMethodCard.serializer(), it)
    }
    // This one integer feeds two fields: walletModeAsk is true only when it equals the
    // ask-before-save value, and it is passed to WalletSaveMode.from as is, null included.
    val walletMode = (this["wallet_mode_ask"] as? JsonPrimitive)?.intOrNull
    // A missing code becomes an empty string and a missing vat_info becomes false.
    // availableCardTypes keeps only the card codes in the accepted set; e.g. codes a and b with
    // accepted keys {a} give [a], and cards without a code are dropped.
    return PaymentMethod(
        walletModeAsk = walletMode == WalletSaveMode.ASK_CUSTOMER_BEFORE_SAVE.value,
        walletSaveMode = WalletSaveMode.from(walletMode),
        code = string("code").orEmpty(),
        name = string("name"),
        translations = strings("translations") ?: mapOf(),
        isVatInfo = flag("vat_info") ?: false,
        paymentUrl = string("payment_url"),
        iconUrl = string("icons"),
        customerFields = objects("customer_fields").map { it.toCustomerField() },
        cardTypesManager = CardTypesManager(cards),
        availableCardTypes = cards.mapNotNull { it.code }.filter { acceptedCardTypes == null || it in acceptedCardTypes },
    )
}

/**
 * The label falls back to the field name, then to an empty string. An empty options array becomes
 * null rather than an empty list. errorMessageKey is the same fixed key for every field.
 */
internal fun JsonObject.toCustomerField(): CustomerField = CustomerField(
    name = string("name").orEmpty(),
    isRequired = flag("required") ?: false,
    isHidden = flag("hidden") ?: false,
    isTokenize = flag("tokenize") ?: false,
    serverType = FieldServerType.from(string("type").orEmpty()),
    hint = string("hint"),
    label = string("label") ?: string("name").orEmpty(),
    placeholder = string("placeholder"),
    validatorName = string("validator"),
    errorMessage = string("error_message"),
    errorMessageKey = "message_invalid_field",
    options = objects("options").map { CustomerFieldOption(it.string("label").orEmpty(), it.string("value").orEmpty()) }
        .ifEmpty { null },
)

/**
 * Card details come from additional.card. A missing id becomes 0, and an expiry is wrapped only
 * when present.
 */
internal fun JsonObject.toSavedAccount(): SavedAccount {
    val card = obj("additional")?.obj("card")
    return SavedAccount(
        id = long("id") ?: 0,
        number = string("number"),
        cardType = card?.string("type"),
        cardHolder = card?.string("holder"),
        cardExpiry = card?.string("expiry")?.let { SdkExpiry(it) },
    )
}

/**
 * Missing top-level values stay null; a missing complete_fields key gives an empty list.
 */
internal fun JsonObject.toPayment(): Payment = Payment(
    id = string("id"),
    status = string("status"),
    date = string("date"),
    sum = long("sum"),
    currency = string("currency"),
    methodName = string("method"),
    account = obj("account")?.let {
        // A missing account id becomes 0; the other account fields stay null when absent.
        Account(
            id = it.long("id") ?: 0,
            number = it.string("number"),
            type = it.string("type"),
            cardHolder = it.string("card_holder"),
            expiryMonth = it.string("expiry_month"),
            expiryYear = it.string("expiry_year"),
        )
    },
    completeFields = objects("complete_fields").map {
        // The label falls back to the name, then to an empty string when both are missing.
        CompleteField(it.string("name"), it.string("label") ?: it.string("name").orEmpty(), it.string("value"))
    },
    recurringId = long("recurring_id"),
)

/**
 * A missing status becomes an empty string, which matches none of the known states; missing fields
 * give an empty list.
 */
internal fun JsonObject.toPaymentStatus(): PaymentStatus = PaymentStatus(
    status = string("status").orEmpty(),
    payment = obj("payment")?.toPayment(),
    threeDSecurePage = obj("acs_page")?.let {
        // The page itself comes from acs_page, but the 3-D Secure type is read from the status
        // answer's own threeds_type key.
        val page = PaymentApi.json.decodeFromJsonElement(AcsPage.serializer(), it)
        // The type must match an enum name exactly; an unknown or missing one falls back to
        // THREE_DS_1. The load address prefers the ACS url and falls back to the return url.
        ThreeDSecurePage(
            type = ThreeDSecurePageType.entries.firstOrNull { type -> type.name == string("threeds_type") }
                ?: ThreeDSecurePageType.THREE_DS_1,
            loadUrl = page.acs?.acsUrl ?: page.returnUrl,
            content = page.content,
        )
    },
    paymentUrl = string("payment_url"),
    fields = objects("fields").map { it.toCustomerField() },
)
