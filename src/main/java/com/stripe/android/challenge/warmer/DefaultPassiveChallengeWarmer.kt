/*
 * Holds one activity-result launcher for the passive challenge warmer contract and launches it
 * with captcha parameters, a publishable key and product usage. register must run before start.
 * start does nothing while the launcher is null, including after the lifecycle owner is destroyed.
 */
package com.stripe.android.challenge.warmer

import androidx.activity.result.ActivityResultCaller
import androidx.activity.result.ActivityResultLauncher
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.stripe.android.challenge.warmer.activity.PassiveChallengeWarmerContract
import com.stripe.android.model.PassiveCaptchaParams

internal class DefaultPassiveChallengeWarmer : PassiveChallengeWarmer {

    private var launcher: ActivityResultLauncher<PassiveChallengeWarmerContract.Args>? = null

    override fun register(activityResultCaller: ActivityResultCaller, lifecycleOwner: LifecycleOwner) {
        val contract = PassiveChallengeWarmerContract()

        // Unregistering any earlier launcher means repeated register calls keep only the newest.
        launcher?.unregister()
        // The result callback is empty, so the launched activity's outcome is ignored.
        launcher = activityResultCaller.registerForActivityResult(contract) {}

        val observer = object : DefaultLifecycleObserver {

            override fun onDestroy(owner: LifecycleOwner) {
                // Releases the registration when the owner is destroyed; later start calls then do
                // nothing.
                launcher?.unregister()
                launcher = null
                super.onDestroy(owner)
            }
        }

        lifecycleOwner.lifecycle.addObserver(observer)
    }

    override fun start(passiveCaptchaParams: PassiveCaptchaParams, publishableKey: String, productUsage: Set<String>) {
        launcher?.launch(
            PassiveChallengeWarmerContract.Args(
                passiveCaptchaParams = passiveCaptchaParams,
                publishableKey = publishableKey,
                productUsage = productUsage
            )
        )
    }
}
