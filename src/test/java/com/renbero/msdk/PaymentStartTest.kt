/*
 * Checks how a payment starts: the plugin's "open" or a directly built intent launches the payment
 * screen, which sends /init to the test server and shows the methods and saved cards it returns.
 * Other tests here follow a server error and a cancel from the methods screen through to the
 * result code and the plugin's reply. The requests the server recorded are read back through
 * host.request, which returns the body of the last request on a path.
 */
package com.renbero.msdk

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import com.renbero.msdk.core.domain.entities.PaymentInfo
import com.renbero.msdk.core.domain.entities.threeDSecure.ThreeDSecureCustomerInfo
import com.renbero.msdk.core.domain.entities.threeDSecure.ThreeDSecureInfo
import com.renbero.msdk.ui.PaymentActivity
import com.renbero.msdk.ui.SDKPaymentOptions
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The plugin opens the payment screen, which inits against the server and shows its methods. */
@RunWith(RobolectricTestRunner::class)
class PaymentStartTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val host = PaymentHost()

    @After
    fun stop() = host.server.shutdown()

    /**
     * Unlike waitRunning, this neither idles the main looper nor moves compose's clock, so it is
     * only used for text that appears without those.
     */
    private fun waitForText(text: String) = compose.waitUntil(15_000) {
        compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    }

    @Test
    fun openInitsAndShowsTheServersMethodsAndSavedCards() {
        host.launch()
        listOf("555555******4444", "424242******4242", "Card payments", "GooglePay via Host").forEach { waitForText(it) }
        val init = host.request("/init")
        val params = init["params"] as JsonObject
        // jsonPrimitive.content gives numbers as their digits, so project 1234 compares as "1234".
        // The signature is read from the top level of the init body, not from params.
        assertEquals(
            listOf("1234", "payment-42", "1050", "EUR", "c2lnbmF0dXJl"),
            listOf("project_id", "payment_id", "payment_amount", "payment_currency").map { params[it]!!.jsonPrimitive.content } +
                init["signature"]!!.jsonPrimitive.content,
        )
        assertEquals(0, compose.onAllNodesWithText("Apple Pay Integrated").fetchSemanticsNodes().size)
    }

    @Test
    fun theMerchantsThreeDSecureCustomerInfoIsInTheInitsSignedParams() {
        val threeDSecure = ThreeDSecureInfo(ThreeDSecureCustomerInfo(homePhone = "5550100", billingRegionCode = "CA"))
        // The intent is built directly rather than through the plugin, so the PaymentInfo's 3-D
        // Secure data goes in as it is.
        host.launch(PaymentActivity.buildIntent(host.app, SDKPaymentOptions(
            PaymentInfo(1234, "payment-42", 1050, "EUR", threeDSecureInfo = threeDSecure, signature = "c2lnbmF0dXJl"))))
        // Nothing appears on screen to wait for, so the test waits until the server has recorded
        // /init, with the looper running.
        compose.waitRunning { host.server.requests.any { it.first == "/init" } }
        // Each key is in snake case and nested keys are joined with colons, so homePhone under
        // customer becomes "secure_info:customer:home_phone:…". The pairs are sorted by key and
        // joined with ";", and hideSavedWallets false becomes 0.
        assertEquals(
            "hide_saved_wallets:0;payment_amount:1050;payment_currency:EUR;payment_id:payment-42;project_id:1234;" +
                "secure_info:customer:billing_region_code:CA;secure_info:customer:home_phone:5550100",
            host.request("/init")["params_for_signature"]!!.jsonPrimitive.content,
        )
    }

    @Test
    fun aServerErrorEndsWith500AndThePluginRepliesTheError() {
        host.server.error = "Project is blocked"
        val scenario = host.launch()
        compose.waitRunning { host.payment.isFinishing }
        assertEquals(PaymentActivity.RESULT_ERROR, scenario.result.resultCode)
        val reply = host.deliver(scenario)
        // An error reply carries kind "error". Index 1 of its value list holds the message, which
        // here is the server's error text with a prefix in front.
        assertEquals("error", reply.kind)
        assertEquals("Payment was interrupted. Project is blocked", (reply.value as List<*>)[1])
    }

    @Test
    fun cancelEndsWith200AndThePluginRepliesCancel() {
        val scenario = host.launch()
        waitForText("Card payments")
        // The close button on the methods screen ends with the cancel code, which the plugin
        // reports as "success cancel".
        compose.onNodeWithTag("SCREEN_CLOSE_BUTTON").performClick()
        compose.waitRunning { host.payment.isFinishing }
        assertEquals(PaymentActivity.RESULT_CANCEL, scenario.result.resultCode)
        assertEquals("success cancel", host.deliver(scenario).toString())
    }
}
