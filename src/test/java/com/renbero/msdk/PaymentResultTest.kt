/*
 * Runs a payment through to its end and checks the result screens, their details tables and the
 * result code or plugin reply that comes back. Each test drives a PaymentHost: it sets the test
 * server's answers, opens the payment screen either straight from the plugin intent or from one
 * rebuilt by shown(), pays with a saved card, then reads the screen and the activity's result.
 * Every wait goes through waitRunning, because the view model only resumes while the main looper
 * runs. Each test builds its own host and server, and the server is shut down after every test.
 */
package com.renbero.msdk

import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import com.renbero.msdk.ui.PaymentActivity
import com.renbero.msdk.ui.SDKActionType
import com.renbero.msdk.ui.SDKPaymentOptions
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The end of a payment: the result screens, their tables, and the result handed back. */
@RunWith(RobolectricTestRunner::class)
class PaymentResultTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    /**
     * JUnit builds a new instance for each test, so every test gets its own host, whose server
     * starts during construction.
     */
    private val host = PaymentHost()

    @After
    fun stop() = host.server.shutdown()

    /**
     * With substring set, a node matches when its text only contains the target, as the masked
     * card number does inside a longer details line.
     */
    private fun waitForText(text: String, substring: Boolean = false) =
        compose.waitRunning { compose.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }

    /**
     * host.payment is set by host.launch, so this may only run after a launch. isFinishing turns
     * true once the activity has finished, and by then scenario.result holds its code.
     */
    private fun waitForEnd() = compose.waitRunning { host.payment.isFinishing }

    /** The plugin's options for [action], without the plugin's modes that hide the final screens */
    private fun shown(action: SDKActionType = SDKActionType.Sale, plugin: Intent = host.open()): Intent {
        // The plugin puts the options into the intent as JSON. Building a new intent from only
        // paymentInfo, action and recurrentInfo resets every other option to its default.
        val options = Json { explicitNulls = false }.decodeFromString(SDKPaymentOptions.serializer(), plugin.getStringExtra("payment_options")!!)
        return PaymentActivity.buildIntent(host.app, SDKPaymentOptions(options.paymentInfo, action, options.recurrentInfo))
    }

    private fun paySavedCard() {
        // The server has two saved cards, so the CVV field and pay button each match twice, and
        // index 0 picks the first card.
        waitForText("555555******4444")
        compose.onAllNodesWithTag("SAVE_CARD_CVV_TEXT_FIELD")[0].performTextInput("123")
        compose.onAllNodesWithTag("SAVE_CARD_PAY_BUTTON")[0].performClick()
    }

    private fun openDetails() {
        waitForText("Payment details")
        compose.onNodeWithText("Payment details").performClick()
    }

    @Test
    fun approvedPaymentShowsItsDetailsCompleteFieldsAndRecurringThenCloseEndsWith1() {
        host.server.approve = true
        host.server.translations = Json.parseToJsonElement("""{"rrn":"Reference"}""").jsonObject
        host.server.completeFields = Json.parseToJsonElement("""[{"name":"rrn","value":"510-77"}]""").jsonArray
        // These pairs are passed as open's extra args. In hashMapOf a later key overwrites an
        // earlier one, so this map replaces open's default empty "recurring".
        val recurring = hashMapOf<String, Any>(
            "register" to true, "type" to "R", "expiry_day" to "1", "expiry_month" to "12", "expiry_year" to "2030",
            "period" to "M", "interval" to 1, "amount" to 990, "time" to "10:00:00", "start_date" to "15-01-2027",
            "scheduled_payment_id" to "plan-9",
        )
        val scenario = host.launch(shown(plugin = host.open("recurring" to recurring)))
        paySavedCard()
        openDetails()
        waitForText("555555******4444", substring = true)
        // The amounts are in minor units: paymentAmount 1050 shows as "10.50 EUR" and amount 990
        // as "9.90 EUR". The complete field named rrn is shown under its translation "Reference".
        listOf(
            "payment-42", "10.50 EUR", "eSIM 5 GB", "Reference", "510-77",
            "Charged right now", "Jan 15, 2027", "9.90 EUR", "Monthly", "Dec 1, 2030",
        ).forEach { waitForText(it) }
        assertEquals(0, compose.onAllNodesWithText("The recurring payment was not registered").fetchSemanticsNodes().size)
        // The keys here are in a different order from the map that was sent. JsonObject equality
        // compares entries as a map, so the order does not matter.
        assertEquals(
            Json.parseToJsonElement(
                """{"register":true,"type":"R","expiry_day":"1","expiry_month":"12","expiry_year":"2030","period":"M",
                "interval":1,"time":"10:00:00","start_date":"15-01-2027","scheduled_payment_id":"plan-9","amount":990}"""
            ),
            host.request("/init")["recurring"] as JsonObject,
        )
        // The close button can sit below the visible part of the result screen, so it is scrolled
        // to before the click.
        compose.onNodeWithText("Close").performScrollTo().performClick()
        waitForEnd()
        assertEquals(PaymentActivity.RESULT_SUCCESS, scenario.result.resultCode)
    }

    @Test
    fun declinedPaymentShowsDeclineWithTheUnregisteredRecurringAndBackEndsWith100() {
        // approve is not set, so the server declines the sale, and "register" without a successful
        // payment shows the unregistered-recurring notice.
        val scenario = host.launch(shown(plugin = host.open("recurring" to hashMapOf("register" to true, "type" to "R"))))
        paySavedCard()
        waitForText("Declined")
        openDetails()
        waitForText("The recurring payment was not registered")
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        waitForEnd()
        assertEquals(PaymentActivity.RESULT_DECLINE, scenario.result.resultCode)
    }

    @Test
    fun throughThePluginTheFinalScreenIsSkippedAndThePluginReplies() {
        // host.launch() uses the plugin's own intent, so its options skip the final screen and the
        // activity finishes straight after the payment. The reply's text is checked for each
        // server answer.
        for ((approve, reply) in listOf(true to "success success", false to "success decline")) {
            host.server.approve = approve
            val scenario = host.launch()
            paySavedCard()
            waitForEnd()
            assertEquals(reply, host.deliver(scenario).toString())
            // The same host serves both rounds: the next open() overwrites reply and the stored
            // intent, so the first scenario must be closed first.
            scenario.close()
        }
    }

    @Test
    fun tokenizeResultsShowTheirDialogs() {
        // Raw result codes are checked here: 1 when the server approves the tokenize and 100 when
        // it does not.
        for ((approve, text, code) in listOf(Triple(true, "The card is saved", 1), Triple(false, "The card was not saved", 100))) {
            host.server.approve = approve
            val scenario = host.launch(shown(SDKActionType.Tokenize))
            // While the card number is empty its field cycles the card logos and compose never idles
            compose.mainClock.autoAdvance = false
            waitForText("Card payments")
            compose.onNodeWithTag("NEW_CARD_PAN_TEXT_FIELD").performTextInput("4242424242424242")
            // The PAN is no longer empty, so moving the clock by hand lets the field settle before
            // compose's own clock is turned back on for the other fields.
            compose.mainClock.advanceTimeBy(1_000)
            compose.mainClock.autoAdvance = true
            compose.onNodeWithTag("NEW_CARD_EXPIRY_TEXT_FIELD").performTextInput("1230")
            compose.onNodeWithTag("NEW_CARD_CARDHOLDER_TEXT_FIELD").performTextInput("JOHN DOE")
            compose.onNodeWithText("Save").performScrollTo().performClick()
            waitForText(text)
            // The result dialog stays open until it is confirmed, and only then does the activity
            // finish.
            compose.onNodeWithTag("CONFIRMATION_BUTTON").performClick()
            waitForEnd()
            assertEquals(code, scenario.result.resultCode)
            scenario.close()
        }
    }
}
