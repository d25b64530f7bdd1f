/*
 * Drives the app's own method channels (fb_manager, region_manager, roaming_manager and
 * settings_manager) through the main activity's Flutter engine. It checks each reply and any
 * activity the call starts. Each test builds a fresh MainActivity, so app start also runs and
 * hands the Intercom plugin the application and its keys. Replies are read as value, kind or their
 * string form.
 */
package com.raltarex.nortador_flutter

import android.content.Intent
import android.provider.Settings
import android.telephony.TelephonyManager
import com.facebook.internal.FacebookInitProvider
import io.maido.intercom.IntercomFlutterPlugin
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.TimeZone

/** The app's own channels, called as the Dart side would through the main activity's engine. */
@RunWith(RobolectricTestRunner::class)
class FlutterChannelsTest {
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    private fun call(channel: String, method: String, args: Any? = null) =
        activity.flutterEngine.binaryMessenger.invokeMethod(channel, method, args)

    @Test
    fun appStartHandsIntercomThePlaceholderKeys() {
        assertSame(activity.application, IntercomFlutterPlugin.application)
        // These literal strings are exactly what app start passes to the plugin.
        assertEquals("YOUR_INTERCOM_APP_ID", IntercomFlutterPlugin.appId)
        assertEquals("YOUR_INTERCOM_ANDROID_API_KEY", IntercomFlutterPlugin.androidApiKey)
    }

    @Test
    fun fbManagerLogsPurchasesAndEvents() {
        // Android creates the manifest's providers at app start (this one initialises the SDK); Robolectric does not.
        Robolectric.setupContentProvider(FacebookInitProvider::class.java)
        val purchase = hashMapOf<String, Any>("amount" to 9.99, "currency" to "USD", "type" to "esim")
        assertEquals(true, call("fb_manager", "logPurchase", purchase).value)
        // A currency that is not a valid code, or a missing type, makes logPurchase answer false
        // rather than fail the call.
        assertEquals(false, call("fb_manager", "logPurchase", purchase + ("currency" to "usd1")).value)
        assertEquals(false, call("fb_manager", "logPurchase", purchase - "type").value)
        assertEquals(true, call("fb_manager", "logEvent", hashMapOf("eventName" to "esim_bought")).value)
    }

    @Test
    @Config(qualifiers = "fr-rFR")
    fun regionManagerGivesTheLocaleRegion() {
        val zone = TimeZone.getDefault().id
        assertEquals(mapOf("currency" to "EUR", "region" to "FR", "timeZoneName" to zone),
            call("region_manager", "getLocalRegion").value)
    }

    @Test
    fun roamingManagerChecksRoamingAndOpensSettings() {
        val telephony = activity.getSystemService(TelephonyManager::class.java)!!
        // The roaming check follows the flag set on the TelephonyManager here, answering enabled
        // or disabled.
        telephony.setDataRoamingEnabled(true)
        assertEquals("enabled", call("roaming_manager", "check_roaming_enabled").value)
        telephony.setDataRoamingEnabled(false)
        assertEquals("disabled", call("roaming_manager", "check_roaming_enabled").value)
        for ((method, action) in listOf("open_roaming_settings" to Settings.ACTION_DATA_ROAMING_SETTINGS,
                "open_sim_settings" to Settings.ACTION_WIRELESS_SETTINGS)) {
            assertEquals(true, call("roaming_manager", method).value)
            val started = shadowOf(activity).nextStartedActivity
            // Flags are compared exactly, so both settings screens must be started with
            // FLAG_ACTIVITY_NEW_TASK and no other flag.
            assertEquals(listOf(action, Intent.FLAG_ACTIVITY_NEW_TASK), listOf(started.action, started.flags))
        }
        // A method the roaming handler does not know answers notImplemented instead of an error.
        assertEquals("notImplemented", call("roaming_manager", "open_wifi_settings").kind)
    }

    @Test
    fun settingsManagerOpensNotificationSettings() {
        // The reply's string form shows a success with a null result.
        assertEquals("success null", call("settings_manager", "openAppNotificationsSettings").toString())
        val started = shadowOf(activity).nextStartedActivity
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", started.action)
        // The app's package goes in the APP_PACKAGE extra, which points the settings screen at
        // this app's notifications.
        assertEquals(activity.packageName, started.getStringExtra("android.provider.extra.APP_PACKAGE"))
    }
}
