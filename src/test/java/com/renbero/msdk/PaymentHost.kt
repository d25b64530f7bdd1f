package com.renbero.msdk

import android.content.Intent
import android.os.Looper
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.test.core.app.ActivityScenario
import com.raltarex.nortador_flutter.MainActivity
import com.renbero.msdk.core.data.source.network.mock.response.InitJson
import com.renbero.msdk.ui.PaymentActivity
import com.standin.paymentserver.PaymentServerStandIn
import io.flutter.plugin.common.BinaryMessenger
import java.time.Duration
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * Plays the app around the SDK in tests: the stand-in server answering init with the first commit's
 * mock methods and saved cards, the Flutter main activity, and the payment screen its plugin opens.
 */
class PaymentHost {
    val server = PaymentServerStandIn().apply {
        val init = Json.parseToJsonElement(InitJson).jsonObject
        paymentMethods = init["paymentMethods"] as JsonObject
        savedAccounts = init["savedAccounts"] as JsonArray
        start()
    }
    val app: MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    lateinit var reply: BinaryMessenger.Reply
    private lateinit var opened: Intent

    /** The plugin's "open" as the Dart side calls it; returns the intent it started for result 777 */
    fun open(vararg args: Pair<String, Any?>): Intent {
        reply = app.flutterEngine.binaryMessenger.invokeMethod("ecommpay_plugin", "open", hashMapOf(
            "signature" to "c2lnbmF0dXJl", "paymentDescription" to "eSIM 5 GB", "customerId" to "customer-7",
            "paymentId" to "payment-42", "projectId" to 1234, "paymentAmount" to 1050, "paymentCurrency" to "EUR",
            "languageCode" to "en", "hideSavedWallets" to false, "recurring" to hashMapOf<String, Any>(), *args,
        ))
        val started = shadowOf(app).nextStartedActivityForResult
        check(started.requestCode == 777)
        opened = started.intent
        return opened
    }

    lateinit var payment: PaymentActivity

    fun launch(intent: Intent = open()): ActivityScenario<PaymentActivity> =
        ActivityScenario.launchActivityForResult<PaymentActivity>(intent).also { it.onActivity { a -> payment = a } }

    /** Hands the payment screen's result back to the app, as Android does; returns the plugin's reply */
    fun deliver(scenario: ActivityScenario<PaymentActivity>): BinaryMessenger.Reply {
        shadowOf(app).receiveResult(opened, scenario.result.resultCode, scenario.result.resultData)
        return reply
    }

    fun request(path: String): JsonObject = server.requests.last { it.first == path }.second
}

/**
 * Waits for [condition] while running the main looper, where the view model resumes after its calls
 * to the server (its status polling waits on Robolectric's clock, which stands still otherwise), and
 * compose's clock when a test holds it.
 */
fun ComposeTestRule.waitRunning(condition: () -> Boolean) = waitUntil(15_000) {
    if (!mainClock.autoAdvance) mainClock.advanceTimeBy(100)
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    condition()
}
