/*
 * Exposes roaming status and shortcuts to system settings on the Flutter channel
 * "roaming_manager". The roaming check reads the TelephonyManager fetched from the application
 * context at engine attach, and replies "enabled", "disabled" or "unknown". The two settings
 * methods launch system screens from the attached activity, which the ActivityAware callbacks set
 * and clear, and answer false when no activity is attached.
 */
package com.raltarex.nortador_flutter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import androidx.annotation.NonNull
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

class RoamingManager : FlutterPlugin, MethodCallHandler, ActivityAware  {
    private lateinit var channel : MethodChannel
    private var context: Context? = null
    private var telephonyManager: TelephonyManager? = null
    private var activity: Activity?            = null

    override fun onAttachedToEngine(@NonNull binding: FlutterPluginBinding) {
        context = binding.applicationContext
        channel = MethodChannel(binding.binaryMessenger, "roaming_manager")
        channel.setMethodCallHandler(this)
        // Null if the service is unavailable; the roaming check then answers "unknown".
        telephonyManager = binding.applicationContext.getSystemService(TelephonyManager::class.java)
    }

    override fun onDetachedFromEngine(@NonNull binding: FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
    }

    override fun onMethodCall(@NonNull call: MethodCall, @NonNull result: Result) {
        when {
            call.method.equals("check_roaming_enabled")     -> isDataRoamingEnabled(result)
            call.method.equals("open_roaming_settings")     -> openRoamingSettings(result)
            call.method.equals("open_sim_settings")         -> openSimSettings(result)
            else                                            -> result.notImplemented()
        }
    }

    private fun isDataRoamingEnabled(result: Result) {
        // TelephonyManager.isDataRoamingEnabled exists from Android 10 (Q); older releases answer
        // "unknown" without touching the manager.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) result.success("unknown")
        else {
            // Example: on API 30 with roaming on, true maps to "enabled"; a null manager makes the
            // whole expression null and maps to "unknown".
            when (telephonyManager?.isDataRoamingEnabled) {
                true  -> {
                    result.success("enabled")
                }
                false -> {
                    result.success("disabled")
                }
                null  -> {
                    result.success("unknown")
                }
            }
        }
    }

    private fun openRoamingSettings(result: Result) {
        // Answers false while no activity is attached to launch from.
        when (activity) {
            null -> result.success(false)

            else -> {
                val intent = Intent()
                // NEW_TASK opens the settings screen in its own task rather than on top of this
                // app's back stack.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                intent.action = Settings.ACTION_DATA_ROAMING_SETTINGS
                activity?.startActivity(intent)
                // true only means the launch was requested; it says nothing about what the user
                // changes there.
                result.success(true)
            }
        }
    }

    private fun openSimSettings(result: Result) {
        when (activity) {
            null -> result.success(false)

            else -> {
                val intent = Intent()
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                // Targets the general wireless and networks screen rather than a SIM-specific one.
                intent.action = Settings.ACTION_WIRELESS_SETTINGS
                activity?.startActivity(intent)
                result.success(true)
            }
        }
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        activity = binding.activity
    }

    override fun onDetachedFromActivityForConfigChanges() {
        // Cleared during configuration changes and restored on reattach, so settings calls in
        // between answer false.
        activity = null
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        activity = binding.activity
    }

    override fun onDetachedFromActivity() {
        activity = null
    }

}
