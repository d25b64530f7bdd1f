/*
 * Bridges the Flutter method channel "esim_plugin" to Android's EuiccManager, reporting whether
 * eSIM is enabled and downloading a subscription from an activation code. A download first
 * registers a broadcast receiver for the download_subscription action. It then hands the system a
 * PendingIntent that broadcasts that action, and replies to Flutter from the receiver once a final
 * result code arrives. On a resolvable error the receiver stays registered and the attached
 * activity hosts the system's resolution screen, whose callback broadcast returns to the same
 * receiver. The activity attach and detach callbacks keep the activity and binding current.
 */
package com.raltarex.esim_plugin

import android.app.Activity
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.telephony.euicc.DownloadableSubscription
import android.telephony.euicc.EuiccManager
import android.util.Log
import androidx.annotation.NonNull
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import io.flutter.plugin.common.PluginRegistry

/** EsimPlugin */
class EsimPlugin : FlutterPlugin, MethodCallHandler, ActivityAware, PluginRegistry.ActivityResultListener {
    /// The MethodChannel that will the communication between Flutter and native Android
    ///
    /// This local reference serves to register the plugin with the Flutter Engine and unregister it
    /// when the Flutter Engine is detached from the Activity
    private lateinit var channel: MethodChannel
    /**
     * Used both as the method name Flutter calls and as the broadcast action the receiver filters
     * on, so the two must stay equal.
     */
    private val ACTION_DOWNLOAD_SUBSCRIPTION = "download_subscription"

    private var result: Result? = null
    private var euiccManager: EuiccManager? = null
    private var context: Context? = null
    /**
     * Kept so the activity-result listener can be removed from the same binding it was added to.
     */
    private var binding: ActivityPluginBinding? = null
    /**
     * Host for the system resolution screen; null between a detach and the next attach or
     * reattach.
     */
    private var activity: Activity? = null

    override fun onAttachedToEngine(@NonNull flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "esim_plugin")
        context = flutterPluginBinding.applicationContext
        channel.setMethodCallHandler(this)
        // May be null where the system offers no EuiccManager; the handlers below use a null check
        // or safe calls on it.
        euiccManager = flutterPluginBinding.getApplicationContext().getSystemService(EuiccManager::class.java)
    }

    override fun onMethodCall(@NonNull call: MethodCall, @NonNull result: Result) {
        this.result = result
        when (call.method) {
            "esim_availability" -> esimAvailability(result)
            ACTION_DOWNLOAD_SUBSCRIPTION -> downloadSubscription(call, result)
            else -> result.notImplemented()
        }
    }

    private fun esimAvailability(result: Result) {
        val mgr = euiccManager
        // SDK_INT above P means Android 10 or newer; on API 28, or with no manager, the reply is
        // "unknown" without asking the manager.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P && mgr !== null) {
            if (mgr.isEnabled) {
                result.success("enabled")
            } else {
                result.success("disabled")
            }
        } else {
            result.success("unknown")
        }
    }

    private fun downloadSubscription(@NonNull call: MethodCall, flutterResult: Result) {
        // Expects a map argument holding a String under activationCode; a missing key or another
        // type makes these casts throw.
        val argument = call.arguments as java.util.HashMap<*, *>
        val activationCode = argument["activationCode"] as String
        context?.let { ctx ->
            val intent = Intent(ACTION_DOWNLOAD_SUBSCRIPTION)
            // Binding the intent to this app's package lets its broadcast reach the receiver
            // registered below as not exported.
            intent.setPackage(ctx.packageName)

            val downloadReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    if (ACTION_DOWNLOAD_SUBSCRIPTION != intent.action) {
                        Log.d("EsimPlugin", "RESULT 85")
                        context.unregisterReceiver(this)
                        flutterResult.success(EuiccStatus.failIntent.value)
                        return
                    }
                    // The code the system set on the broadcast being received; every outcome below
                    // except the resolvable error unregisters the receiver and replies exactly
                    // once.
                    val resultCode = this.resultCode
                    Log.d("EsimPlugin", resultCode.toString())
                    when {
                        // A resolvable error neither unregisters nor replies, so the receiver
                        // stays live and the callback broadcast after resolution lands here again
                        // with a new code, e.g. RESOLVABLE_ERROR first, then OK, which replies
                        // "success".
                        resultCode == EuiccManager.EMBEDDED_SUBSCRIPTION_RESULT_RESOLVABLE_ERROR
                                && euiccManager !== null -> {
                            Log.d("EsimPlugin", "EMBEDDED_SUBSCRIPTION_RESULT_RESOLVABLE_ERROR")
                            try {
                                val callbackIntent = Intent(ACTION_DOWNLOAD_SUBSCRIPTION)
                                callbackIntent.setPackage(context.packageName)
                                // Request code 3 keeps this PendingIntent distinct from the
                                // download's 321; FLAG_UPDATE_CURRENT refreshes an existing match
                                // and FLAG_MUTABLE lets the system fill in its result.
                                val callbackPendingIntent = PendingIntent.getBroadcast(
                                    context, 3, callbackIntent, PendingIntent.FLAG_UPDATE_CURRENT or
                                            PendingIntent.FLAG_MUTABLE
                                )
                                // The received intent carries the state the system needs to
                                // resume; request code 0 is never read back, since
                                // onActivityResult claims no results.
                                euiccManager?.startResolutionActivity(
                                    activity,
                                    0 /* requestCode */, intent, callbackPendingIntent
                                )
                            } catch (throwable: Throwable) {
                                Log.d("EsimPlugin", throwable.message.toString())
                                context.unregisterReceiver(this)
                                Log.d("EsimPlugin", "RESULT 104")
                                Log.d("EsimPlugin", throwable.toString())
                                // The reply is posted to the main looper so Flutter's Result is
                                // answered on the main thread.
                                val handler = Handler(Looper.getMainLooper())
                                handler.post {
                                    flutterResult.success(EuiccStatus.failResolve.value)
                                }
                                return
                            }
                        }
                        // Example: a broadcast with EMBEDDED_SUBSCRIPTION_RESULT_OK replies
                        // "success", RESULT_ERROR replies "fail", and any other code replies
                        // "unknown".
                        resultCode == EuiccManager.EMBEDDED_SUBSCRIPTION_RESULT_OK    -> {
                            context.unregisterReceiver(this)
                            Log.d("EsimPlugin", "RESULT OK")
                            flutterResult.success(EuiccStatus.success.value)
                        }
                        resultCode == EuiccManager.EMBEDDED_SUBSCRIPTION_RESULT_ERROR -> {
                            Log.d("EsimPlugin", "RESULT 112")
                            context.unregisterReceiver(this)
                            flutterResult.success(EuiccStatus.fail.value)
                        }
                        else -> {
                            Log.d("EsimPlugin", "RESULT 117")
                            context.unregisterReceiver(this)
                            flutterResult.success(EuiccStatus.unknown.value)
                        }

                    }
                }
            }

            // Registered before the download starts so a callback cannot arrive with no receiver
            // listening.
            ctx.registerReceiver(downloadReceiver, IntentFilter(ACTION_DOWNLOAD_SUBSCRIPTION),
                Context.RECEIVER_NOT_EXPORTED
            );
            // The system fires this with its result code when the download finishes, delivering it
            // to the receiver above.
            val callbackIntent = PendingIntent.getBroadcast(
                ctx, 321 /* requestCode */, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
            )
            // switchAfterDownload true asks the system to switch to the new profile once it is
            // downloaded.
            euiccManager?.downloadSubscription(
                    DownloadableSubscription.forActivationCode(activationCode),
                    true /* switchAfterDownload */, callbackIntent
            )
        }
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
    }


    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        activity = binding.activity
        this.binding = binding
        // Adds this plugin to the activity's result listeners; the same step is repeated on
        // reattach.
        binding.addActivityResultListener(this)
    }

    override fun onDetachedFromActivityForConfigChanges() {
        binding?.removeActivityResultListener(this)
        // Cleared during a configuration change; onReattachedToActivityForConfigChanges sets the
        // activity, binding and listener again.
        activity = null
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        this.activity = binding.activity
        this.binding = binding
        binding.addActivityResultListener(this)
    }

    override fun onDetachedFromActivity() {
        binding?.removeActivityResultListener(this)
        activity = null
    }

    /**
     * Returns false for every request so other listeners may take the result; download outcomes
     * arrive through the broadcast receiver.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        return false
    }
}
