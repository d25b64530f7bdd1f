/*
 * Forwards purchase and custom events from the Flutter channel "fb_manager" to the Facebook SDK's
 * AppEventsLogger. It logs with the application context saved when the engine attaches. Each
 * handler unpacks a map argument, logs through a newly created logger, and replies true on success
 * or false when unpacking or logging throws.
 */
package com.raltarex.nortador_flutter

import android.content.Context
import android.os.Bundle
import androidx.annotation.NonNull
import com.facebook.appevents.AppEventsLogger
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import java.math.BigDecimal
import java.util.Currency
import java.util.HashMap

class FBManager : FlutterPlugin, MethodCallHandler {
    /// The MethodChannel that will the communication between Flutter and native Android
    ///
    /// This local reference serves to register the plugin with the Flutter Engine and unregister it
    /// when the Flutter Engine is detached from the Activity
    private lateinit var channel : MethodChannel

    /**
     * Application context from engine attach; both logging handlers skip their work while it is
     * null.
     */
    private var context: Context? = null

    override fun onAttachedToEngine(@NonNull binding: FlutterPluginBinding) {
        context = binding.applicationContext
        channel = MethodChannel(binding.binaryMessenger, "fb_manager")
        channel.setMethodCallHandler(this)
    }

    override fun onDetachedFromEngine(@NonNull binding: FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
    }

    override fun onMethodCall(@NonNull call: MethodCall, @NonNull result: Result) {
        // Any method other than logPurchase and logEvent answers notImplemented.
        when {
            call.method.equals("logPurchase")   -> logPurchase(result, call)
            call.method.equals("logEvent")      -> logEvent(result, call)
            else                                -> result.notImplemented()
        }
    }


    private fun logPurchase(result: Result, call: MethodCall){
        context?.let { ctx ->
           try {
               val argument = call.arguments as HashMap<*, *>
               // amount must arrive as a Double; a Dart int comes through the standard codec as an
               // integer type, fails this cast and yields false.
               val amount = argument["amount"] as Double
               // Going through toString keeps the value as printed, so 9.99 becomes BigDecimal
               // 9.99 rather than the double's long binary expansion.
               val purchaseAmount = BigDecimal(amount.toString());
               // Must be an ISO 4217 code such as "USD"; Currency.getInstance throws on an unknown
               // code, which the catch turns into false.
               val currency = argument["currency"] as String
               val contentType = argument["type"] as String

               val logger = AppEventsLogger.newLogger(ctx)
               val parameters = Bundle()
               // The content type travels as the fb_content_type parameter of the purchase event.
               parameters.putString("fb_content_type", contentType)
               logger.logPurchase(purchaseAmount, Currency.getInstance(currency), parameters)
               result.success(true)
           }catch (ex: Exception){
               result.success(false)
           }
        }
    }

    private fun logEvent(result: Result, call: MethodCall){
        context?.let { ctx ->
            try {
                val argument = call.arguments as HashMap<*, *>
                // eventName must be a String; a missing key fails the cast and replies false.
                val eventName = argument["eventName"] as String
                val logger = AppEventsLogger.newLogger(ctx)
                logger.logEvent(eventName)
                result.success(true)
            }catch (ex: Exception){
                result.success(false)
            }
        }
    }
}
