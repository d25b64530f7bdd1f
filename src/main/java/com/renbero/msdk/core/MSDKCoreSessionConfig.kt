package com.renbero.msdk.core

import com.renbero.msdk.ui.BuildConfig

/**
 * Where the session finds the payment server and how often it asks for a payment's status.
 *
 * @property apiUrl the server's address; the system property "msdk.api.url" replaces the host of
 * [BuildConfig.API_HOST], e.g. to point the SDK at a server on this machine.
 */
class MSDKCoreSessionConfig(
    val apiUrl: String = System.getProperty(API_URL_PROPERTY) ?: "https://${BuildConfig.API_HOST}",
    val statusPollMillis: Long = 500,
) {
    companion object {
        const val API_URL_PROPERTY = "msdk.api.url"
    }
}
