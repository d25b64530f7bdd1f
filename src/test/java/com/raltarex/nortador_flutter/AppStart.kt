package com.raltarex.nortador_flutter

import android.os.Looper
import com.facebook.internal.FacebookInitProvider
import io.maido.intercom.IntercomFlutterPlugin
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The app's start run (see README), not a test: starts MyApp and MainActivity under Robolectric,
 * calls each channel once as the Dart side would and prints the replies.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    @Test
    fun start() {
        // Android creates the manifest's providers (Facebook's initialises its SDK); Robolectric does not.
        Robolectric.setupContentProvider(FacebookInitProvider::class.java)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        println("${activity.application.javaClass.simpleName} started; Intercom initSdk(${IntercomFlutterPlugin.appId}, ${IntercomFlutterPlugin.androidApiKey})")
        for ((channel, method, args) in listOf(
            Triple("fb_manager", "logPurchase", hashMapOf("amount" to 9.99, "currency" to "USD", "type" to "esim")),
            Triple("fb_manager", "logEvent", hashMapOf("eventName" to "app_start")),
            Triple("region_manager", "getLocalRegion", null),
            Triple("roaming_manager", "check_roaming_enabled", null),
            Triple("roaming_manager", "open_roaming_settings", null),
            Triple("roaming_manager", "open_sim_settings", null),
            Triple("settings_manager", "openAppNotificationsSettings", null),
            Triple("esim_plugin", "esim_availability", null),
            Triple("esim_plugin", "download_subscription", hashMapOf("activationCode" to "LPA:1\$smdp.example\$CODE")))) {
            val reply = activity.flutterEngine.binaryMessenger.invokeMethod(channel, method, args)
            shadowOf(Looper.getMainLooper()).idle()
            println("$channel.$method${args ?: ""} -> $reply")
            shadowOf(activity).nextStartedActivity?.let { println("    started $it") }
        }
    }
}
