// Stand-in for the payment server (a billing service that cannot be had here): a small HTTP server on
// loopback, started by the test or run that needs it, speaking the JSON that the SDK's core sends.
// It answers init with the methods and saved cards it is given and declines every payment unless a
// test's own call sets it to approve, or to ask for 3-D Secure, customer fields or clarification.
package com.standin.paymentserver

import com.renbero.msdk.core.MSDKCoreSessionConfig
import java.net.InetAddress
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest

class PaymentServerStandIn {
    /** A step the server asks for once, before a payment's final status */
    enum class Ask { THREE_DS, CUSTOMER_FIELDS, CLARIFICATION }

    /** init's "paymentMethods" (keyed by id), "savedAccounts", "translations" and "payment" */
    var paymentMethods = JsonObject(mapOf())
    var savedAccounts = JsonArray(listOf())
    var translations = JsonObject(mapOf())
    /** init's "cardTypes": the accepted card types and their logos; null sends none */
    var cardTypes: JsonObject? = null
    var paymentInProgress: JsonObject? = null

    /** Set by a test: approve payments (else they are declined), ask for a step first, fail calls */
    var approve = false
    var ask: Ask? = null
    var askedFields = JsonArray(listOf())
    var completeFields = JsonArray(listOf())
    var error: String? = null

    /** Every call received: its path and its JSON body */
    val requests = CopyOnWriteArrayList<Pair<String, JsonObject>>()

    private val server = MockWebServer()
    private var params = JsonObject(mapOf())
    private var payment = JsonObject(mapOf())
    private var stage = "processing"

    /** Starts on loopback and points the SDK at it; returns its address */
    fun start(): String {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = synchronized(this@PaymentServerStandIn) {
                answer(request)
            }
        }
        server.start(InetAddress.getLoopbackAddress(), 0)
        return server.url("/").toString().also { System.setProperty(MSDKCoreSessionConfig.API_URL_PROPERTY, it) }
    }

    fun shutdown() {
        System.clearProperty(MSDKCoreSessionConfig.API_URL_PROPERTY)
        server.shutdown()
    }

    /** What the issuer's or the payment system's page does when the customer is done there */
    @Synchronized
    fun pageReturn() {
        stage = final()
    }

    private fun answer(request: RecordedRequest): MockResponse {
        val path = request.requestUrl?.encodedPath.orEmpty()
        val body = request.body.readUtf8().let { if (it.isEmpty()) JsonObject(mapOf()) else Json.parseToJsonElement(it).jsonObject }
        requests += path to body
        error?.let { return reply("status" to "error", "message" to it) }
        return when (path) {
            "/init" -> {
                params = body["params"] as? JsonObject ?: JsonObject(mapOf())
                // A payment in progress is the one whose status is asked next; an APS one is on its page
                paymentInProgress?.let {
                    payment = it
                    stage = if (it["method"]?.jsonPrimitive?.content in listOf("card", "google_pay_host")) "processing" else "aps"
                }
                reply(
                    "status" to "success", "sid" to "sid-1", "paymentMethods" to paymentMethods,
                    "savedAccounts" to savedAccounts, "translations" to translations, "payment" to paymentInProgress,
                    "cardTypes" to cardTypes,
                )
            }
            "/payment" -> {
                startPayment(body)
                reply(
                    "status" to "success",
                    "request" to JsonObject(mapOf("request_id" to JsonPrimitive("request-1"))),
                    "acs_return_url" to JsonObject(mapOf("return_url" to JsonPrimitive(server.url("/return").toString()))),
                )
            }
            "/payment/status" -> status()
            "/payment/fields", "/return" -> {
                stage = final()
                reply("status" to "success")
            }
            "/card/delete" -> {
                savedAccounts = JsonArray(savedAccounts.filter { (it as JsonObject)["id"] != body["id"] })
                reply("status" to "success")
            }
            else -> MockResponse().setResponseCode(404)
        }
    }

    private fun startPayment(body: JsonObject) {
        val card = body["card"] as? JsonObject
        val savedId = card?.get("id")
        val account = savedAccounts.map { it as JsonObject }.firstOrNull { savedId != null && it["id"] == savedId }
            ?.let { JsonObject(mapOf("number" to it["number"]!!, "id" to it["id"]!!, "type" to ((it["additional"] as? JsonObject)?.get("card") as? JsonObject)?.get("type").let { type -> type ?: JsonNull })) }
            ?: card?.get("pan")?.jsonPrimitive?.content?.let { pan ->
                JsonObject(mapOf("number" to JsonPrimitive(pan.take(6) + "******" + pan.takeLast(4))))
            }
        payment = JsonObject(mapOf(
            "id" to (params["payment_id"] ?: JsonNull),
            "sum" to (params["payment_amount"] ?: JsonNull),
            "currency" to (params["payment_currency"] ?: JsonNull),
            "method" to (body["method"] ?: JsonNull),
            "date" to JsonPrimitive("2026-12-16T10:00:00+0000"),
            "account" to (account ?: JsonNull),
            "complete_fields" to completeFields,
        ))
        val method = body["method"]?.jsonPrimitive?.content
        stage = when {
            method != "card" && method != "google_pay_host" -> "aps"
            ask == Ask.THREE_DS -> "3ds"
            ask == Ask.CUSTOMER_FIELDS -> "customer_fields"
            ask == Ask.CLARIFICATION -> "clarification"
            else -> final()
        }
    }

    private fun final(): String {
        val recurring = requests.firstOrNull { it.first == "/init" }?.second?.get("recurring") as? JsonObject
        if (approve && recurring?.get("register")?.jsonPrimitive?.content == "true") {
            payment = JsonObject(payment + ("recurring_id" to JsonPrimitive(1)))
        }
        return if (approve) "success" else "decline"
    }

    private fun status(): MockResponse {
        val current = JsonObject(payment + ("status" to JsonPrimitive(stage)))
        return when (stage) {
            "3ds" -> reply(
                "status" to stage, "payment" to current, "threeds_type" to "THREE_DS_2_CHALLENGE",
                "acs_page" to JsonObject(mapOf(
                    "content" to JsonPrimitive(
                        "<html><body><form method=\"post\" action=\"${server.url("/return")}\">" +
                            "<button type=\"submit\">Confirm</button></form></body></html>"
                    ),
                    "returnUrl" to JsonPrimitive(server.url("/return").toString()),
                )),
            )
            "aps" -> reply("status" to stage, "payment" to current, "payment_url" to paymentUrl())
            "customer_fields", "clarification" -> reply("status" to stage, "payment" to current, "fields" to askedFields)
            else -> reply("status" to stage, "payment" to current)
        }
    }

    private fun paymentUrl(): JsonElement = paymentMethods.values.map { it as JsonObject }
        .firstOrNull { it["code"] == payment["method"] }?.get("payment_url") ?: JsonNull

    private fun reply(vararg fields: Pair<String, Any?>): MockResponse {
        val json = JsonObject(fields.associate { (key, value) ->
            key to when (value) {
                null -> JsonNull
                is JsonElement -> value
                else -> JsonPrimitive(value.toString())
            }
        })
        return MockResponse().setHeader("Content-Type", "application/json").setBody(json.toString())
    }
}
