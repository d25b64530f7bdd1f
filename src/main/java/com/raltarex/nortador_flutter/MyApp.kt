/*
 * Custom Application that initialises the Intercom Flutter SDK with an app ID and API key when the
 * process starts.
 */
package com.raltarex.nortador_flutter

import android.app.Application
import io.maido.intercom.IntercomFlutterPlugin

class MyApp : Application() {

    override fun onCreate() {
        super.onCreate()

        IntercomFlutterPlugin.initSdk(
            this,
            "YOUR_INTERCOM_APP_ID",
            "YOUR_INTERCOM_ANDROID_API_KEY"
        )
    }

}
