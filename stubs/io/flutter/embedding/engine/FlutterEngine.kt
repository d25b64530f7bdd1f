// Stands in for the Flutter engine (not served here): no Dart, no rendering; it attaches plugins to its
// messenger and to the host activity.
package io.flutter.embedding.engine

import android.app.Activity
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.BinaryMessenger

class FlutterEngine(activity: Activity) {
    /** The channels' messenger; the Dart side calls it with invokeMethod. */
    val binaryMessenger = BinaryMessenger()
    val activityPluginBinding = ActivityPluginBinding(activity)
    val plugins = Plugins()

    inner class Plugins {
        fun add(plugin: FlutterPlugin) {
            plugin.onAttachedToEngine(
                FlutterPlugin.FlutterPluginBinding(activityPluginBinding.activity.applicationContext, binaryMessenger))
            if (plugin is ActivityAware) plugin.onAttachedToActivity(activityPluginBinding)
        }
    }
}
