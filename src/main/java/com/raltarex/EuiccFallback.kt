/*
 * Answers the eUICC bridge calls without any platform API: eSIM is always reported disabled and
 * every download as unknown.
 */
package com.raltarex

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

class EuiccFallback(context: ReactApplicationContext)
    : ReactContextBaseJavaModule(context) {
    /**
     * Shares its name with EuiccModule, so JavaScript calls the same methods whichever class is
     * registered.
     */
    override fun getName() = "EuiccModule"

    @ReactMethod
    fun isEnabled(promise: Promise) {
        promise.resolve(false)
    }

    @ReactMethod
    fun downloadSubscription(activationCode: String, promise: Promise) {
        promise.resolve(EuiccStatus.UNKNOWN.value)
    }
}
