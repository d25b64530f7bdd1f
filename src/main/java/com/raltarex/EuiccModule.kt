package com.raltarex

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.provider.Settings
import android.telephony.euicc.DownloadableSubscription
import android.telephony.euicc.EuiccManager
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

/**
 * Shared by the download PendingIntent and the receiver's filter; the two must match for results
 * to reach the receiver.
 */
val ACTION_DOWNLOAD_SUBSCRIPTION = "com.raltarex.download_subscription"

class EuiccModule(context: ReactApplicationContext)
    : ReactContextBaseJavaModule(context) {
    /**
     * Only built on Android P and up; the !! throws at construction if the service is unavailable.
     */
    val manager: EuiccManager = context.getSystemService(EuiccManager::class.java)!!
    val executor = MainThreadExecutor()

    override fun getName() = "EuiccModule"

    @ReactMethod
    fun isEnabled(promise: Promise) {
        promise.resolve(manager.isEnabled)
    }

    @ReactMethod
    fun downloadSubscription(activationCode: String, promise: Promise) {
        // One receiver per call. It unregisters itself on every final result but stays registered
        // while a resolvable error waits for the user.
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // Handled on the main thread, where the receiver was registered.
                executor.execute {
                    when (resultCode) {
                        EuiccManager.EMBEDDED_SUBSCRIPTION_RESULT_OK -> {
                            promise.resolve(EuiccStatus.SUCCESS.value)
                            reactApplicationContext.unregisterReceiver(this)
                        }
                        // The user has to confirm; the result is broadcast again to this receiver
                        EuiccManager.EMBEDDED_SUBSCRIPTION_RESULT_RESOLVABLE_ERROR -> {
                            // The same intent is wrapped again, so the follow-up result uses the
                            // same action; mutable, as the system fills in the result.
                            manager.startResolutionActivity(
                                reactApplicationContext.currentActivity,
                                0,
                                intent,
                                PendingIntent.getBroadcast(
                                        reactApplicationContext.currentActivity,
                                        0,
                                        intent,
                                        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
                                )
                            )
                        }
                        EuiccManager.EMBEDDED_SUBSCRIPTION_RESULT_ERROR -> {
                            promise.resolve(EuiccStatus.FAIL.value)
                            reactApplicationContext.unregisterReceiver(this)
                        }
                        else -> {
                            promise.resolve(EuiccStatus.UNKNOWN.value)
                            reactApplicationContext.unregisterReceiver(this)
                        }
                    }
                }
            }
        }

        // setPackage makes the broadcast explicit to this app, so the non-exported receiver can
        // still get it.
        val downloadIntent = Intent(ACTION_DOWNLOAD_SUBSCRIPTION)
                .setPackage(reactApplicationContext.packageName)
        // Registration comes before the download in one posted task, so no result can arrive
        // before the receiver exists. It is on the application context, so it outlives a
        // recreated activity.
        executor.execute {
            // From Android 13 the export flag can be passed; not exported keeps other apps from
            // delivering results.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                reactApplicationContext.registerReceiver(
                        receiver, IntentFilter(ACTION_DOWNLOAD_SUBSCRIPTION),
                        Context.RECEIVER_NOT_EXPORTED)
            } else {
                reactApplicationContext.registerReceiver(
                        receiver, IntentFilter(ACTION_DOWNLOAD_SUBSCRIPTION))
            }
            // true activates the profile once it is downloaded. The callback is mutable, as the
            // system fills in the result.
            manager.downloadSubscription(
                    DownloadableSubscription.forActivationCode(activationCode),
                    true,
                    PendingIntent.getBroadcast(
                            reactApplicationContext.currentActivity,
                            0,
                            downloadIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
                    )
            )
        }
    }

    /**
     * Does nothing when there is no current activity.
     */
    @ReactMethod
    fun openSettings() {
        currentActivity?.startActivity(
                Intent(Settings.ACTION_SETTINGS)
        )
    }
}
