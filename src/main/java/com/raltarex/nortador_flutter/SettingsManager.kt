/*
 * Opens this app's notification settings screen when the Flutter channel "settings_manager" asks
 * for it. The activity kept by the ActivityAware callbacks supplies both the package name and the
 * context that launches the intent. With no activity attached nothing opens, yet the call still
 * replies null. Method names other than openAppNotificationsSettings are ignored.
 */
package com.raltarex.nortador_flutter

import android.app.Activity
import android.content.Intent
import androidx.annotation.NonNull
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

class SettingsManager : FlutterPlugin, MethodCallHandler, ActivityAware {
    private var activity: Activity? = null
    private lateinit var channel: MethodChannel

    override fun onAttachedToEngine(@NonNull binding: FlutterPluginBinding) {
        channel = MethodChannel(binding.binaryMessenger, "settings_manager")
        channel.setMethodCallHandler(this)
    }

    override fun onDetachedFromEngine(@NonNull binding: FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
    }

    override fun onMethodCall(@NonNull call: MethodCall, @NonNull result: Result) {
        when {
            call.method.equals("openAppNotificationsSettings")  -> openNotificationSettings(result)
        }
    }

    private fun openNotificationSettings(result: Result) {
        // The action and extra key are the string values of
        // Settings.ACTION_APP_NOTIFICATION_SETTINGS and Settings.EXTRA_APP_PACKAGE; the extra
        // tells the screen which app to show.
        activity?.let { ctx ->
            val intent = Intent("android.settings.APP_NOTIFICATION_SETTINGS").putExtra(
                "android.provider.extra.APP_PACKAGE",
                ctx.packageName
            )
            ctx.startActivity(intent)
        }
        // The reply is null whether or not the screen opened, so Flutter cannot tell the two cases
        // apart.
        result.success(null)
    }


    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        activity = binding.activity
    }

    /**
     * Cleared on configuration change and restored on reattach, so calls in between open nothing.
     */
    override fun onDetachedFromActivityForConfigChanges() {
        activity = null
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        activity = binding.activity
    }

    override fun onDetachedFromActivity() {
        activity = null
    }

}
