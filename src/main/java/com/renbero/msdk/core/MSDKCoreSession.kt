/*
 * Runs one payment conversation with the server through PaymentApi. init stores the session id,
 * texts, payment methods and saved cards, and pay stores the request id from the sale answer.
 * status, sendFields and deleteSavedCard then send both ids back through sessionIds. The ids and
 * lists live in this object, so init must run first and pay before status; until then the ids go
 * out as JSON nulls. Each call posts over the network and blocks, and server failures reach the
 * caller as the IOException PaymentApi throws.
 */
package com.renbero.msdk.core

import com.renbero.msdk.core.data.source.network.PaymentApi
import com.renbero.msdk.core.data.source.network.entities.sale.ApiSaleResponse
import com.renbero.msdk.core.data.source.network.obj
import com.renbero.msdk.core.data.source.network.objects
import com.renbero.msdk.core.data.source.network.string
import com.renbero.msdk.core.data.source.network.strings
import com.renbero.msdk.core.data.source.network.toPayment
import com.renbero.msdk.core.data.source.network.toPaymentMethod
import com.renbero.msdk.core.data.source.network.toPaymentStatus
import com.renbero.msdk.core.data.source.network.toSavedAccount
import com.renbero.msdk.core.domain.entities.PaymentInfo
import com.renbero.msdk.core.domain.entities.RecurrentInfo
import com.renbero.msdk.core.domain.entities.account.SavedAccount
import com.renbero.msdk.core.domain.entities.init.PaymentMethod
import com.renbero.msdk.core.domain.entities.payment.Payment
import com.renbero.msdk.core.domain.entities.payment.PaymentStatus
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/**
 * One payment session with the payment server: init gives the methods, saved cards and texts;
 * then a payment is sent and its status followed. Every call blocks: run it off the main thread.
 */
class MSDKCoreSession(val config: MSDKCoreSessionConfig = MSDKCoreSessionConfig()) {
    /**
     * One HTTP client per session, aimed at the configured server address.
     */
    private val api = PaymentApi(config.apiUrl)
    /**
     * Set by init and sent as "sid" with every later request.
     */
    private var sid: String? = null
    /**
     * Set by pay; null before that, or when the sale answer has no request block.
     */
    private var requestId: String? = null

    /**
     * Null until init runs. Outside code may read it, but only this class assigns it.
     */
    internal var paymentMethods: List<PaymentMethod>? = null
        private set
    var savedAccounts: List<SavedAccount>? = null
        private set
    var translations: Map<String, String> = mapOf()
        private set

    /**
     * Opens the session for [paymentInfo], signed by the merchant. Returns the payment already in
     * progress for it, if any.
     */
    internal fun init(paymentInfo: PaymentInfo, action: String, recurrentInfo: RecurrentInfo?): Payment? {
        val answer = api.post("/init", buildJsonObject {
            put("action", action)
            // Numbers stay JSON numbers; any other value is sent as its toString text, e.g. true
            // goes as "true".
            put("params", JsonObject(paymentInfo.paramsForSignature().mapValues {
                val value = it.value
                if (value is Number) JsonPrimitive(value) else JsonPrimitive(value.toString())
            }))
            put("params_for_signature", paymentInfo.getParamsForSignature())
            put("signature", paymentInfo.signature)
            // The recurring block is added only when recurrentInfo is given; with explicitNulls
            // off, its null fields are left out.
            recurrentInfo?.let { put("recurring", PaymentApi.json.encodeToJsonElement(RecurrentInfo.serializer(), it)) }
        })
        sid = answer.string("sid")
        // A missing or non-object translations key gives an empty map, replacing any earlier
        // texts.
        translations = answer.strings("translations") ?: mapOf()
        // Only object values of paymentMethods become methods. The keys of cardTypes limit each
        // method's available card types; without cardTypes, all of them are kept.
        paymentMethods = answer.obj("paymentMethods")?.values?.filterIsInstance<JsonObject>()
            ?.map { it.toPaymentMethod(answer.obj("cardTypes")?.keys) }
        // A missing savedAccounts key gives an empty list, not null.
        savedAccounts = answer.objects("savedAccounts").map { it.toSavedAccount() }
        // Null when the answer carries no payment object.
        return answer.obj("payment")?.toPayment()
    }

    /**
     * Sends a payment of [action] with [method] (a payment method code) and the method's data.
     */
    internal fun pay(action: String, method: String, body: Map<String, JsonElement>) {
        // Maps are merged left to right, so sid, request_id, action and method replace any
        // same-named keys in body.
        val answer = api.post("/payment", JsonObject(body + sessionIds() + mapOf(
            "action" to JsonPrimitive(action),
            "method" to JsonPrimitive(method),
        )))
        // Unknown keys are ignored. A missing request block sets requestId back to null.
        requestId = PaymentApi.json.decodeFromJsonElement(ApiSaleResponse.serializer(), answer).request?.requestId
    }

    /**
     * Sends only the two ids; toPaymentStatus reads the answer.
     */
    internal fun status(): PaymentStatus = api.post("/payment/status", JsonObject(sessionIds())).toPaymentStatus()

    /**
     * Answers the fields the server asked for (customer or clarification fields).
     */
    internal fun sendFields(fields: Map<String, JsonElement>) {
        api.post("/payment/fields", JsonObject(sessionIds() + ("fields" to JsonObject(fields))))
    }

    internal fun deleteSavedCard(id: Long) {
        api.post("/card/delete", JsonObject(sessionIds() + ("id" to JsonPrimitive(id))))
        // The card leaves the local list only after the server call returns; if the call throws,
        // the list is kept.
        savedAccounts = savedAccounts?.filter { it.id != id }
    }

    /**
     * Null ids are encoded as JSON null, so both keys are always present.
     */
    private fun sessionIds(): Map<String, JsonElement> = mapOf(
        "sid" to JsonPrimitive(sid),
        "request_id" to JsonPrimitive(requestId),
    )
}
