/*
 * Drives the methods screen into Google Pay, an APS method's payment page and card scanning, then
 * checks what reaches the test server and what the activity or plugin returns. Activities that the
 * payment screen starts for result are run and answered by finishStarted, which builds them under
 * Robolectric and passes their result back. WalletStandIn and CardScannerActivity.scannedCard are
 * static, so tests set them before launch and stop resets them. The empty PAN field animates
 * without end, so the card tests run compose's clock by hand.
 */
package com.renbero.msdk

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.pm.PackageManager
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import com.cardscanner.CardScannerActivity
import com.google.android.gms.wallet.WalletStandIn
import com.renbero.msdk.core.domain.entities.PaymentInfo
import com.renbero.msdk.ui.PaymentActivity
import com.renbero.msdk.ui.SDKPaymentOptions
import com.renbero.msdk.ui.googlePay.GooglePayActivity
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Google Pay, an APS method's payment page and card scanning, from the methods screen to the server. */
@RunWith(RobolectricTestRunner::class)
class WalletApsScanTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val host = PaymentHost()

    /**
     * WalletStandIn and scannedCard are static and outlive a test, so they are reset here along
     * with shutting the server down.
     */
    @After
    fun stop() {
        host.server.shutdown()
        WalletStandIn.reset()
        CardScannerActivity.scannedCard = null
    }

    /**
     * This only polls the compose tree and never idles the main looper, so it suits text the
     * screen shows without a server round trip.
     */
    private fun waitForText(text: String) = compose.waitUntil(15_000) {
        compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    }

    private fun open(title: String) {
        waitForText(title)
        click(compose.onNodeWithText(title))
        // Waits for the item to open before the next step looks for its contents.
        compose.waitForIdle()
    }

    /** Opens the new-card item; its empty PAN field cycles the card logos without end, so the clock is then moved by hand */
    private fun openCard() {
        waitForText("Card payments")
        // The clock is still running here, so the methods list settles first. Once autoAdvance is
        // off, nothing moves until a test advances the clock.
        compose.waitForIdle()
        compose.mainClock.autoAdvance = false
        click(compose.onNodeWithText("Card payments"))
        // The autoAdvance set by openCard stays off after it returns, so the expanded item only
        // appears once the clock is moved by hand.
        compose.mainClock.advanceTimeBy(1_000)
    }

    private fun tapScan() {
        click(compose.onNode(scanButton))
        // With autoAdvance off, the click's effect only shows after the clock is advanced.
        compose.mainClock.advanceTimeBy(100)
    }

    /** Clicks through the node's semantics: the small test screen leaves most of the list off screen */
    private fun click(node: SemanticsNodeInteraction) = node.performSemanticsAction(SemanticsActions.OnClick)

    /** The scan button beside the PAN field: the one untitled button there */
    private val scanButton = hasClickAction() and SemanticsMatcher.keyNotDefined(SemanticsProperties.Text) and
        hasAnySibling(hasTestTag("NEW_CARD_PAN_TEXT_FIELD"))

    /** Runs the activity the payment screen started for result and hands its result back */
    private fun finishStarted(type: Class<out Activity>) {
        // The activity is started from a coroutine, so the looper must keep running until
        // Robolectric records the start.
        compose.waitRunning { shadowOf(host.payment).peekNextStartedActivityForResult() != null }
        val started = shadowOf(host.payment).nextStartedActivityForResult
        assertEquals(type.name, started.intent.component?.className)
        // The started activity is built with the same intent and taken through setup. The result
        // it set during setup is then handed back with the request's intent, as Android would do.
        val done = shadowOf(Robolectric.buildActivity(type, started.intent).setup().get())
        shadowOf(host.payment).receiveResult(started.intent, done.resultCode, done.resultIntent)
    }

    /**
     * The Google Pay tests fill this field before using the button, so in the disabled case the
     * state comes from the wallet alone.
     */
    private fun fillFirstName() = compose.onNodeWithTag("FIRST NAME_CUSTOMER_FIELD").performTextInput("Ann")

    @Test
    fun googlePayTokenReachesTheServerInTheSale() {
        // ready and token are read by the wallet code that runs inside the Google Pay activity.
        WalletStandIn.ready = true
        WalletStandIn.token = "wallet-token-7"
        host.server.approve = true
        val scenario = host.launch()
        open("GooglePay via Host")
        fillFirstName()
        click(compose.onNodeWithTag("GOOGLE_PAY_BUTTON").assertIsEnabled())
        finishStarted(GooglePayActivity::class.java)
        compose.waitRunning { host.payment.isFinishing }
        val sale = host.request("/payment")
        // The sale carries the wallet's token under google_pay, the method code google_pay_host,
        // and the customer field typed on the screen.
        assertEquals("wallet-token-7", (sale["google_pay"] as JsonObject)["token"]!!.jsonPrimitive.content)
        assertEquals("google_pay_host", sale["method"]!!.jsonPrimitive.content)
        assertEquals("Ann", (sale["customer"] as JsonObject)["first_name"]!!.jsonPrimitive.content)
        assertEquals("success success", host.deliver(scenario).toString())
    }

    @Test
    fun aWalletThatIsNotReadyLeavesTheButtonDisabled() {
        // WalletStandIn.ready keeps the value reset leaves it with, so the wallet is not ready and
        // the button stays disabled even with the name filled.
        host.launch()
        open("GooglePay via Host")
        fillFirstName()
        compose.onNodeWithTag("GOOGLE_PAY_BUTTON").assertIsNotEnabled()
    }

    @Test
    fun aReadyWalletWithoutATokenEndsWithItsError() {
        WalletStandIn.ready = true
        val scenario = host.launch()
        open("GooglePay via Host")
        fillFirstName()
        click(compose.onNodeWithTag("GOOGLE_PAY_BUTTON"))
        finishStarted(GooglePayActivity::class.java)
        compose.waitRunning { host.payment.isFinishing }
        assertEquals(PaymentActivity.RESULT_ERROR, scenario.result.resultCode)
        assertEquals("Payment was interrupted. Google Pay is not available", (host.deliver(scenario).value as List<*>)[1])
        // Without a token the payment ends with an error before any sale is sent.
        assertEquals(0, host.server.requests.count { it.first == "/payment" })
    }

    @Test
    fun anApsMethodOpensItsPaymentPageAndEndsWithTheServersStatus() {
        val qiwi = Json.parseToJsonElement(
            """{"id": 300, "code": "qiwi", "name": "QIWI Wallet", "payment_url": "https://pay.example/qiwi?id=42",
               "customer_fields": [], "card_types": [], "translations": {}}"""
        ).jsonObject
        // A JsonObject is read-only, so a new one is built with the method added under key "300".
        host.server.paymentMethods = JsonObject(host.server.paymentMethods + ("300" to qiwi))
        val scenario = host.launch()
        open("QIWI Wallet")
        compose.onNodeWithText("You will be redirected to the payment system's page").assertExists()
        click(compose.onNodeWithTag("PAY_BUTTON"))
        // The page loads only after the sale is created, so the wait needs both the first status
        // poll and a URL loaded in the WebView.
        compose.waitRunning {
            host.server.requests.any { it.first == "/payment/status" } &&
                webView(host.payment.window.decorView)?.let { shadowOf(it).lastLoadedUrl } != null
        }
        assertEquals("https://pay.example/qiwi?id=42", shadowOf(webView(host.payment.window.decorView)).lastLoadedUrl)
        // The sale names the APS method by its code, and the server's pageReturn then ends the
        // polling with its status.
        assertEquals("qiwi", host.request("/payment")["method"]!!.jsonPrimitive.content)
        host.server.pageReturn()
        compose.waitRunning { host.payment.isFinishing }
        assertEquals("success decline", host.deliver(scenario).toString())
    }

    /**
     * Same depth-first WebView search as in the steps tests, here walking children by index.
     */
    private fun webView(view: View): WebView? = view as? WebView
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { webView(group.getChildAt(it)) } }

    @Test
    fun aScannedCardFillsThePanExpiryAndHolder() {
        // With the camera granted, tapping scan goes straight to the scanner without a permission
        // request.
        shadowOf(ApplicationProvider.getApplicationContext<Application>()).grantPermissions(Manifest.permission.CAMERA)
        CardScannerActivity.scannedCard = CardScannerActivity.Card("4242424242424242", "12/30", "LEE, ANN")
        host.launch()
        openCard()
        tapScan()
        finishStarted(CardScannerActivity::class.java)
        compose.mainClock.advanceTimeBy(100)
        // The holder is checked as the field keeps it, without the comma that it drops.
        compose.onNodeWithText("Invalid cardholder name").assertDoesNotExist()
        // The PAN is shown in groups of four and the expiry as scanned. The holder is kept with
        // its comma dropped, and that is the form the validity check sees.
        assertEquals(
            listOf("4242 4242 4242 4242", "12/30", "LEE ANN"),
            listOf("PAN", "EXPIRY", "CARDHOLDER").map {
                compose.onNodeWithTag("NEW_CARD_${it}_TEXT_FIELD").fetchSemanticsNode().config[SemanticsProperties.EditableText].text
            },
        )
    }

    @Test
    fun hideScanningCardsLeavesNoScanButton() {
        // hideScanningCards is set on the options directly, since the intent is built without the
        // plugin.
        val options = SDKPaymentOptions(PaymentInfo(1234, "payment-42", 1050, "EUR", signature = "c2lnbmF0dXJl"), hideScanningCards = true)
        host.launch(PaymentActivity.buildIntent(ApplicationProvider.getApplicationContext(), options))
        openCard()
        compose.onNodeWithTag("NEW_CARD_PAN_TEXT_FIELD").assertExists()
        // The PAN field exists, so the missing scan button comes from the option and not from a
        // list that is not open yet.
        compose.onNode(scanButton).assertDoesNotExist()
    }

    @Test
    fun aDeniedCameraShowsThePermissionMessageThatOpensTheAppSettings() {
        host.launch()
        openCard()
        tapScan()
        val ask = shadowOf(host.payment).lastRequestedPermission
        // The camera was never granted, so the tap asked for it. Answering the same request code
        // with a denial brings up the message.
        host.payment.onRequestPermissionsResult(ask.requestCode, arrayOf(Manifest.permission.CAMERA), intArrayOf(PackageManager.PERMISSION_DENIED))
        compose.mainClock.advanceTimeBy(100)
        compose.onNodeWithText("Allow access to the camera to scan the card").assertExists()
        click(compose.onNodeWithText("Open settings"))
        val settings = shadowOf(host.payment).nextStartedActivity
        // The settings intent opens this app's details page, addressed by a package: URI.
        assertEquals(
            Settings.ACTION_APPLICATION_DETAILS_SETTINGS to "package:${host.payment.packageName}",
            settings.action to settings.dataString,
        )
    }
}
