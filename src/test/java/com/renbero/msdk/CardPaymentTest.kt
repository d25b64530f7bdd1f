/*
 * Runs PaymentActivity under Robolectric against PaymentHost's server and drives the Compose UI by
 * test tags and texts. It covers filling the new-card form, paying with or deleting a saved card,
 * and the Tokenize and Verify flows. Each test first shapes the server (approve, cardTypes,
 * paymentMethods), then launches and acts. It then reads the JSON body the server got for /payment
 * or /card/delete. For finished payments it waits for the activity to finish and checks its result
 * code. The server is shut down after every test.
 */
package com.renbero.msdk

import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import com.renbero.msdk.core.data.source.network.mock.response.InitJson
import com.renbero.msdk.core.domain.entities.PaymentInfo
import com.renbero.msdk.ui.PaymentActivity
import com.renbero.msdk.ui.SDKActionType
import com.renbero.msdk.ui.SDKPaymentOptions
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Paying with a new or a saved card, deleting a saved card, and the card form of Tokenize and Verify */
@RunWith(RobolectricTestRunner::class)
class CardPaymentTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    /**
     * Holds the server, the application and the launched activity that the helpers below read.
     */
    private val host = PaymentHost()

    @After
    fun stop() = host.server.shutdown()

    /**
     * fetchSemanticsNodes lets this return false instead of failing when the text is absent, so it
     * works as a polled condition.
     */
    private fun shown(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    /**
     * Tags follow NEW_CARD_<name>_TEXT_FIELD; for example, field("PAN") finds
     * NEW_CARD_PAN_TEXT_FIELD.
     */
    private fun field(name: String) = compose.onNodeWithTag("NEW_CARD_${name}_TEXT_FIELD")

    /**
     * Scrolling first makes buttons below the visible area clickable.
     */
    private fun click(tag: String) = compose.onNodeWithTag(tag).performScrollTo().performClick()

    /**
     * Opens the new-card item (unless it is the only method, open already) and types the card number.
     * While that number is empty the field cycles the card logos for ever and compose never idles,
     * so the test drives compose's clock until then.
     */
    private fun typePan(pan: String, openItem: Boolean = true) {
        compose.mainClock.autoAdvance = false
        compose.waitRunning { shown("Card payments") }
        if (openItem) compose.onNodeWithText("Card payments").performScrollTo().performClick()
        compose.mainClock.advanceTimeBy(1_000)
        field("PAN").performTextInput(pan)
        compose.mainClock.advanceTimeBy(1_000)
        // Turned back on so the later steps idle normally once the number is no longer empty.
        compose.mainClock.autoAdvance = true
    }

    private fun fillNewCard(pan: String = "4242424242424242", openItem: Boolean = true, cvv: Boolean = true) {
        typePan(pan, openItem)
        // Four digits fill the expiry, so 1234 is sent as month 12 and year 2034, as newCard
        // expects.
        field("EXPIRY").performTextInput("1234")
        if (cvv) field("CVV").performTextInput("123")
        field("CARDHOLDER").performTextInput("Jane Roe")
    }

    /** The card of the payment the server got, with its action and method */
    private fun sent(): Map<String, String> {
        // The request can arrive after the click returns, so this waits until the server has
        // logged a /payment call.
        compose.waitRunning { host.server.requests.any { it.first == "/payment" } }
        val body = host.request("/payment")
        // The card object is merged with the body's action and method, so one map comparison
        // checks all three. Each value becomes its string content; for example, save false becomes
        // "false".
        val card = body["card"] as JsonObject + ("action" to body["action"]!!) + ("method" to body["method"]!!)
        return card.mapValues { it.value.jsonPrimitive.content }
    }

    private fun ends(scenario: ActivityScenario<PaymentActivity>, resultCode: Int) {
        // The result code is only available once the activity is finishing.
        compose.waitRunning { host.payment.isFinishing }
        assertEquals(resultCode, scenario.result.resultCode)
    }

    /**
     * Builds options for a fixed payment of 1050 EUR with the given action type and launches them.
     */
    private fun launch(actionType: SDKActionType) = host.launch(PaymentActivity.buildIntent(host.app, SDKPaymentOptions(
        PaymentInfo(1234, "payment-42", 1050, "EUR", signature = "c2lnbmF0dXJl"), actionType = actionType,
    )))

    /**
     * The request a card typed by fillNewCard produces; the typed holder name arrives upper-cased.
     */
    private val newCard = mapOf("pan" to "4242424242424242", "year" to "2034", "month" to "12", "card_holder" to "JANE ROE")

    @Test
    fun aNewCardPaysWithTheTypedValuesAndEndsDeclined() {
        val scenario = host.launch()
        fillNewCard()
        click("NEW_CARD_PAY_BUTTON")
        // Without approve set on the server, the payment ends declined.
        assertEquals(newCard + mapOf("cvv" to "123", "save" to "false", "action" to "sale", "method" to "card"), sent())
        ends(scenario, PaymentActivity.RESULT_DECLINE)
    }

    @Test
    fun theSaveCardBoxSendsSaveAndAnApprovedPaymentEndsAsSuccess() {
        host.server.approve = true
        val scenario = host.launch()
        fillNewCard()
        // Clicking the Saved cards text ticks the save box, which turns save to true in the
        // request.
        compose.onNodeWithText("Saved cards").performScrollTo().performClick()
        click("NEW_CARD_PAY_BUTTON")
        assertEquals("true", sent()["save"])
        ends(scenario, PaymentActivity.RESULT_SUCCESS)
    }

    @Test
    fun aFailingNumberOrAnUnacceptedTypeIsShownAndAFailingOneKeepsPayDisabled() {
        // With InitJson's cardTypes, an AMEX number is one the form refuses.
        host.server.cardTypes = Json.parseToJsonElement(InitJson).jsonObject["cardTypes"] as JsonObject // visa, mastercard, maestro
        host.launch()
        // The last digit is changed from 2 to 1, so the number fails the Luhn check that
        // 4242424242424242 passes.
        fillNewCard(pan = "4242424242424241")
        compose.waitRunning { shown("Invalid card number") }
        compose.onNodeWithTag("NEW_CARD_PAY_BUTTON").assertIsNotEnabled()
        field("PAN").performTextReplacement("378282246310005")
        field("CARDHOLDER").performTextInput("X")
        compose.waitRunning { shown("AMEX cards are not accepted") }
    }

    @Test
    fun inlineCustomerFieldsGatePayAndTravelWithTheCard() {
        val fields = """[{"name":"first_name","label":"Name","required":true},{"name":"billing_country","label":"Country"}]"""
        val methods = host.server.paymentMethods
        // Adds customer_fields to method "1" and keeps the rest of paymentMethods unchanged.
        host.server.paymentMethods = JsonObject(methods + ("1" to JsonObject(methods["1"]!!.jsonObject + ("customer_fields" to Json.parseToJsonElement(fields)))))
        host.launch()
        fillNewCard()
        // first_name is required, so Pay stays disabled until it is filled.
        compose.onNodeWithTag("NEW_CARD_PAY_BUTTON").assertIsNotEnabled()
        compose.onNodeWithTag("NAME_CUSTOMER_FIELD").performTextInput("Jane")
        compose.onNodeWithTag("COUNTRY_CUSTOMER_FIELD").performTextInput("DE")
        click("NEW_CARD_PAY_BUTTON")
        sent()
        // billing_country is sent nested as billing.country, while first_name stays at the top
        // level.
        assertEquals("""{"first_name":"Jane","billing":{"country":"DE"}}""", host.request("/payment")["customer"].toString())
    }

    @Test
    fun aSavedCardPaysWithItsCvvAndItsAccountId() {
        host.launch()
        compose.waitRunning { shown("555555******4444") }
        compose.onNodeWithTag("SAVE_CARD_CVV_TEXT_FIELD").performTextInput("321")
        click("SAVE_CARD_PAY_BUTTON")
        // A saved card sends only its cvv and account id, with no number or expiry.
        assertEquals(mapOf("cvv" to "321", "id" to "27453661", "action" to "sale", "method" to "card"), sent())
    }

    @Test
    fun deletingASavedCardRemovesItOnceTheServerConfirms() {
        host.launch()
        compose.waitRunning { shown("555555******4444") }
        click("DELETE_CARD_BUTTON")
        // Deletion waits for a confirmation click, and the card disappears only after the
        // /card/delete round trip.
        compose.onNodeWithTag("CONFIRMATION_BUTTON").performClick()
        compose.waitRunning { !shown("555555******4444") }
        assertEquals("27453661", host.request("/card/delete")["id"]!!.jsonPrimitive.content)
        // The other saved card stays listed.
        assertTrue(shown("424242******4242"))
    }

    @Test
    fun tokenizeSendsATokenizeRequestWithoutCvv() {
        launch(SDKActionType.Tokenize)
        // Tokenize shows the form already open and without a CVV field.
        fillNewCard(openItem = false, cvv = false)
        compose.onNodeWithText("Save").performScrollTo().performClick()
        assertEquals(newCard + mapOf("action" to "tokenize", "method" to "card"), sent())
    }

    @Test
    fun verifySendsAVerifyRequestWithoutTheSaveChoice() {
        launch(SDKActionType.Verify)
        fillNewCard()
        // Verify hides the save choice, so no save key is sent.
        assertFalse(shown("Saved cards"))
        click("NEW_CARD_PAY_BUTTON")
        assertEquals(newCard + mapOf("cvv" to "123", "action" to "verify", "method" to "card"), sent())
    }
}
