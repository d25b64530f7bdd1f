// Stands in for the Flutter engine (not served here): only the activity-result listener.
package io.flutter.plugin.common

import android.content.Intent

interface PluginRegistry {
    interface ActivityResultListener {
        /** True when the listener handled the result, so the listeners after it do not see it. */
        fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean
    }
}
