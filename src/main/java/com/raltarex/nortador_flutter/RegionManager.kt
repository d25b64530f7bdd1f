/*
 * Answers the Flutter channel "region_manager" with the device's currency code, country and time
 * zone ID. The values come from the default Locale and the ICU TimeZone, read fresh on each call.
 * getLocalRegion is the only method it recognises.
 */
package com.raltarex.nortador_flutter

import android.icu.util.TimeZone
import androidx.annotation.NonNull
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import java.text.NumberFormat
import java.util.HashMap
import java.util.Locale

class RegionManager: FlutterPlugin, MethodCallHandler {

    private lateinit var channel : MethodChannel

    override fun onAttachedToEngine(@NonNull binding: FlutterPluginBinding) {
        channel = MethodChannel(binding.binaryMessenger, "region_manager")
        channel.setMethodCallHandler(this)
    }

    override fun onDetachedFromEngine(@NonNull binding: FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
    }

    override fun onMethodCall(call: MethodCall, result: Result) {
        if (call.method.equals("getLocalRegion")) getLocalRegion(result)
    }

    private fun getLocalRegion(result: Result){
        val nf = NumberFormat.getCurrencyInstance(Locale.getDefault())
        // May be null when the format has no currency, in which case the map gets "-" instead.
        val currencyCode = nf.currency?.currencyCode
        val localRegion: MutableMap<String, String?> = HashMap(3)

        val timeZoneId = TimeZone.getDefault().id

        localRegion["currency"] = currencyCode ?: "-"
        // Locale.getCountry gives the region code, e.g. "US" for en_US, or an empty string when
        // the default locale has no country.
        localRegion["region"] = Locale.getDefault().country
        // An ID such as "Europe/Berlin", not a display name, despite the key.
        localRegion["timeZoneName"] = timeZoneId

        result.success(localRegion)
    }
}
