// Stands in for the Flutter engine (not served here): the host activity and its result listeners.
package io.flutter.embedding.engine.plugins.activity

import android.app.Activity
import android.content.Intent
import io.flutter.plugin.common.PluginRegistry.ActivityResultListener

class ActivityPluginBinding(val activity: Activity) {
    private val listeners = ArrayList<ActivityResultListener>()

    fun addActivityResultListener(listener: ActivityResultListener) { listeners.add(listener) }

    fun removeActivityResultListener(listener: ActivityResultListener) { listeners.remove(listener) }

    /** Hands an activity result to the listeners until one of them claims it. */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean =
        listeners.toList().any { it.onActivityResult(requestCode, resultCode, data) }
}
