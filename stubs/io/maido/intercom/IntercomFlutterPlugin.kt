// Stands in for Intercom's Flutter plugin (not served here): initSdk only records what it was given.
package io.maido.intercom

import android.app.Application

object IntercomFlutterPlugin {
    var application: Application? = null
    var appId: String? = null
    var androidApiKey: String? = null

    fun initSdk(application: Application, appId: String, androidApiKey: String) {
        this.application = application
        this.appId = appId
        this.androidApiKey = androidApiKey
    }
}
