/*
 * Covers what the server asks for after a sale starts: the ACS page for 3-D Secure, customer
 * fields and clarification fields, plus an init that reports a payment already in progress. Each
 * test sets server.ask or the server's methods first, pays with a saved card, and then answers on
 * the screen that appears. The server's pageReturn stands for the return from a page. The test
 * then checks the result code and the bodies of /payment or /payment/fields. Finding the WebView
 * walks the payment activity's decor view, so host.payment must already be set by a launch.
 */
package com.renbero.msdk

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.core.view.children
import androidx.test.core.app.ActivityScenario
import com.renbero.msdk.core.data.source.network.mock.response.getInitWithCustomerFieldsAll
import com.renbero.msdk.core.data.source.network.mock.response.getInitWithPayment
import com.renbero.msdk.ui.PaymentActivity
import com.standin.paymentserver.PaymentServerStandIn.Ask
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The steps the server asks for during a payment (3-D Secure, customer and clarification fields)
 * and the restore of a payment in progress.
 */
@RunWith(RobolectricTestRunner::class)
class PaymentStepsTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val host = PaymentHost()

    @After
    fun stop() = host.server.shutdown()

    private fun waitForTag(tag: String) = compose.waitRunning { compose.onAllNodesWithTag(tag).fetchSemanticsNodes().isNotEmpty() }

    private fun ends(scenario: ActivityScenario<PaymentActivity>, resultCode: Int) {
        compose.waitRunning { host.payment.isFinishing }
        assertEquals(resultCode, scenario.result.resultCode)
    }

    private fun json(text: String) = Json.parseToJsonElement(text).jsonObject

    /**
     * The "payment" object from an init that carries a payment. Tests hand it to the server as the
     * payment in progress, sometimes with its method replaced.
     */
    private val restored = json(getInitWithPayment())["payment"] as JsonObject

    /** Opens the payment screen and pays with the first saved card and its CVV */
    private fun paySavedCard(open: Intent = host.open()) = host.launch(open).also {
        waitForTag("SAVE_CARD_CVV_TEXT_FIELD")
        compose.onNodeWithTag("SAVE_CARD_CVV_TEXT_FIELD").performTextInput("123")
        compose.onNodeWithTag("SAVE_CARD_PAY_BUTTON").performScrollTo().performClick()
    }

    /**
     * Depth-first search through the view tree that returns the first WebView found, or null
     * before the page view exists.
     */
    private fun webView(view: View = host.payment.window.decorView): WebView? =
        view as? WebView ?: (view as? ViewGroup)?.children?.firstNotNullOfOrNull { webView(it) }

    /** The WebView once the ACS page is loaded into it */
    private fun acsPage(): WebView {
        // The ACS page arrives as HTML through loadDataWithBaseURL and not as a URL, so the wait
        // checks the shadow's last loaded data.
        compose.waitRunning { webView()?.let { shadowOf(it).lastLoadDataWithBaseURL } != null }
        return webView()!!
    }

    /**
     * Replacing the text, not appending to it, lets a test enter a field a second time, as the
     * email is entered again below.
     */
    private fun input(fields: Map<String, String>) = fields.forEach { (label, value) ->
        compose.onNodeWithTag("${label}_CUSTOMER_FIELD").performScrollTo().performTextReplacement(value)
    }

    private fun button() = compose.onNodeWithTag("CUSTOMER_FIELDS_BUTTON").performScrollTo()

    @Test
    fun aSaleNeedingThreeDSecureShowsTheAcsPageAndItsReturnLeadsToTheResult() {
        host.server.approve = true
        host.server.ask = Ask.THREE_DS
        val scenario = paySavedCard()
        val page = shadowOf(acsPage()).lastLoadDataWithBaseURL
        // The ACS page's HTML and its base URL are recorded in the shadow, and the base URL ending
        // in /return is where the page's answer is sent.
        assertTrue(page.data, page.data.contains("<button type=\"submit\">Confirm</button>"))
        assertTrue(page.baseUrl, page.baseUrl.endsWith("/return"))
        // While the ACS page is up, the payment is still waiting and the activity has not
        // finished.
        assertTrue(!host.payment.isFinishing)
        host.server.pageReturn()
        ends(scenario, PaymentActivity.RESULT_SUCCESS)
    }

    @Test
    fun anSslErrorOnTheAcsPageWarnsAndEndsThePayment() {
        host.server.ask = Ask.THREE_DS
        val scenario = paySavedCard()
        val web = acsPage()
        // The SSL error is raised by calling the WebViewClient directly, with no handler and no
        // error object.
        shadowOf(web).webViewClient.onReceivedSslError(web, null, null)
        compose.waitRunning { compose.onAllNodesWithText("Certificate error").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithTag("PROCEED_BUTTON").performClick()
        ends(scenario, PaymentActivity.RESULT_CANCEL)
    }

    @Test
    fun moreThanThreeVisibleCustomerFieldsAreAskedOnTheirScreenAndSentWithThePayment() {
        // This init has more than three visible customer fields, so they come on their own screen
        // after pay is tapped instead of beside the card.
        val init = json(getInitWithCustomerFieldsAll())
        host.server.paymentMethods = init["paymentMethods"] as JsonObject
        host.server.savedAccounts = init["savedAccounts"] as JsonArray
        val scenario = paySavedCard()
        waitForTag("NUMBER_CUSTOMER_FIELD")
        input(mapOf(
            "FIRST NAME" to "Anna", "CUSTOMER_PHONE" to "+44 20 7946 0000", "EMAIL" to "anna@example",
            "DATE" to "12051990", "TYPE_PASSWORD" to "secret",
        ))
        // The button stays disabled while a field is empty or holds a value the screen rejects:
        // first NUMBER is empty, then the email has no dot in its domain.
        button().assertIsNotEnabled()
        input(mapOf("NUMBER" to "42"))
        button().assertIsNotEnabled()
        input(mapOf("EMAIL" to "anna@example.com"))
        // The sale has not been sent while the fields screen is open; /payment goes out only after
        // the button is clicked.
        assertTrue(host.server.requests.none { it.first == "/payment" })
        button().assertIsEnabled().performClick()
        ends(scenario, PaymentActivity.RESULT_DECLINE)
        val expected = """{"first_name":"Anna","phone":"+44 20 7946 0000","email":"anna@example.com",
            "Date":"12-05-1990","Type_password":"secret","Number":"42"}"""
        // Labels map to the field names in the sent customer object, such as "FIRST NAME" to
        // first_name. The eight typed DATE digits are sent with dashes after the second and fourth
        // digits.
        assertEquals(json(expected), host.request("/payment")["customer"])
    }

    /** The server asks for [asked] after the sale; their answers reach it and the payment goes on */
    private fun answersAfterTheSale(ask: Ask, asked: String, typed: Map<String, String>, sent: String, open: Intent = host.open()) {
        host.server.ask = ask
        host.server.askedFields = Json.parseToJsonElement(asked) as JsonArray
        val scenario = paySavedCard(open)
        // The field tags are built from the uppercase labels, so the screen has appeared once the
        // first typed label's field exists.
        waitForTag("${typed.keys.first()}_CUSTOMER_FIELD")
        button().assertIsNotEnabled()
        input(typed)
        button().assertIsEnabled().performClick()
        ends(scenario, PaymentActivity.RESULT_DECLINE)
        // The answers reach the server in the "fields" object of /payment/fields, not in /payment.
        assertEquals(json(sent), host.request("/payment/fields")["fields"])
    }

    @Test
    fun clarificationFieldsAreAnsweredInTheirObjects() = answersAfterTheSale(
        Ask.CLARIFICATION,
        """[{"name":"billing_city","label":"City","required":true},
            {"name":"identify_doc_number","label":"Document","required":false}]""",
        mapOf("CITY" to "Lisbon", "DOCUMENT" to "AB123"),
        """{"billing":{"city":"Lisbon"},"identify":{"doc_number":"AB123"}}""",
    )

    @Test
    fun customerFieldsTheServerAsksForTakeHiddenOnesFromTheMerchantsFields() = answersAfterTheSale(
        Ask.CUSTOMER_FIELDS,
        """[{"name":"first_name","label":"Name","required":true},
            {"name":"email","label":"Email","required":true,"hidden":true}]""",
        mapOf("NAME" to "Ann"),
        """{"first_name":"Ann","email":"ann@example.com"}""",
        host.open("email" to "ann@example.com"),
    )

    @Test
    fun anInitWithAPaymentInProgressShowsLoadingUntilTheServerGivesTheResult() {
        host.server.paymentInProgress = restored
        host.server.approve = true
        val scenario = host.launch()
        // With a payment in progress, the screen keeps polling /payment/status. Three polls show
        // that the loading screen lasts over several rounds without the methods ever appearing.
        compose.waitRunning { host.server.requests.count { it.first == "/payment/status" } >= 3 }
        compose.onNodeWithTag("LOADING_TITLE_TEXT").assertExists()
        assertEquals(0, compose.onAllNodesWithText("Card payments").fetchSemanticsNodes().size)
        host.server.pageReturn()
        ends(scenario, PaymentActivity.RESULT_SUCCESS)
        // A restored payment is only polled and never sent again as a new sale.
        assertTrue(host.server.requests.none { it.first == "/payment" })
    }

    @Test
    fun anApsPaymentInProgressReopensItsPaymentPageUntilTheResult() {
        val qiwi = json("""{"code":"qiwi","name":"QIWI Wallet","payment_url":"https://pay.example/qiwi?id=42"}""")
        // The APS method is added under key "300". The restored payment names its code as its
        // method, so the init leads to that method's payment page.
        host.server.paymentMethods = JsonObject(host.server.paymentMethods + ("300" to qiwi))
        host.server.paymentInProgress = JsonObject(restored + ("method" to JsonPrimitive("qiwi")))
        val scenario = host.launch()
        // The restored payment's page is loaded by URL, so the wait compares the shadow's last
        // loaded URL with the method's payment_url.
        compose.waitRunning { webView()?.let { shadowOf(it).lastLoadedUrl } == "https://pay.example/qiwi?id=42" }
        host.server.pageReturn()
        ends(scenario, PaymentActivity.RESULT_DECLINE)
    }
}
