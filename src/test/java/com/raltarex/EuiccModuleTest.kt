/*
 * Drives the React Native EuiccModule that EuiccPackage creates, against a shadowed EuiccManager
 * that only records the download callback. Each download test calls downloadSubscription and idles
 * the main looper so the module's work runs, then sends that callback with a result code as the
 * system would and idles again. The promise outcome shows what the module resolved. The count of
 * receivers still registered for ACTION_DOWNLOAD_SUBSCRIPTION shows whether it cleaned up. SDK_INT
 * is lowered only to reach the fallback and is restored in a finally block.
 */
package com.raltarex

import android.app.PendingIntent
import android.content.Intent
import android.os.Build
import android.os.Looper
import android.provider.Settings
import android.telephony.euicc.DownloadableSubscription
import android.telephony.euicc.EuiccManager
import androidx.fragment.app.FragmentActivity
import com.facebook.react.bridge.ReactApplicationContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowEuiccManager
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [EuiccModuleTest.EuiccWithoutSystem::class])
class EuiccModuleTest {
    /** No eUICC system service here: downloadSubscription keeps the callback the system fires with its result. */
    @Implements(EuiccManager::class)
    class EuiccWithoutSystem : ShadowEuiccManager() {
        /**
         * This is set only when downloadSubscription is called, so reading it before a download
         * throws UninitializedPropertyAccessException.
         */
        lateinit var callback: PendingIntent

        @Implementation
        protected fun downloadSubscription(subscription: DownloadableSubscription, switchAfterDownload: Boolean, callback: PendingIntent) {
            this.callback = callback
        }
    }

    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    /**
     * onHostResume gives the context a current activity, so the resolution and settings starts
     * below are recorded on this activity.
     */
    private val context = ReactApplicationContext(activity.application).apply { onHostResume(activity) }
    private val module = EuiccPackage().createNativeModules(context).single() as EuiccModule

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Counts the receivers the module registered for download results; each final result must
     * bring this back to zero.
     */
    private fun downloadReceivers() = shadowOf(activity.application).registeredReceivers
        .filter { it.intentFilter.hasAction(ACTION_DOWNLOAD_SUBSCRIPTION) }

    /** Downloads, then fires the download's callback with a result, as the system does. */
    private fun download(resultCode: Int, fillIn: Intent? = null) = RecordingPromise().also {
        module.downloadSubscription("LPA:1\$smdp.example.com\$CODE", it)
        idle()
        // module.manager is the EuiccManager the module holds, and extracting its shadow reaches
        // the captured callback. fillIn carries extras such as the resolution intent into the
        // broadcast.
        Shadow.extract<EuiccWithoutSystem>(module.manager).callback.send(activity, resultCode, fillIn)
        idle()
    }

    @Test
    fun packageGivesModuleFromPAndFallbackBelow() {
        // Setting SDK_INT to O_MR1, below P, makes the package return EuiccFallback. The finally
        // block sets it back to 35, so later tests get EuiccModule even if the cast fails.
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", Build.VERSION_CODES.O_MR1)
        val fallback = try {
            EuiccPackage().createNativeModules(context).single() as EuiccFallback
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 35)
        }
        val enabled = RecordingPromise().also { fallback.isEnabled(it) }
        val download = RecordingPromise().also { fallback.downloadSubscription("LPA:1\$smdp.example.com\$CODE", it) }
        // The fallback answers without the system: it reports not enabled, and any download ends
        // as unknown.
        assertEquals(listOf("resolved false", "resolved unknown"), listOf(enabled.outcome, download.outcome))
    }

    @Test
    fun isEnabledFollowsTheManager() {
        for (enabled in listOf(true, false)) {
            shadowOf(module.manager).setIsEnabled(enabled)
            // Each value set on the shadow comes back through the promise; for example, false
            // resolves as "resolved false".
            assertEquals("resolved $enabled", RecordingPromise().also { module.isEnabled(it) }.outcome)
        }
    }

    @Test
    fun downloadSubscriptionResolvesEachFinalResultAndUnregisters() {
        // 42 matches none of the EuiccManager result codes, so it maps to unknown. Every final
        // code, known or not, must also unregister the receiver.
        val results = listOf(EuiccManager.EMBEDDED_SUBSCRIPTION_RESULT_OK, EuiccManager.EMBEDDED_SUBSCRIPTION_RESULT_ERROR, 42)
            .map { download(it).outcome to downloadReceivers().size }
        assertEquals(listOf("resolved success" to 0, "resolved fail" to 0, "resolved unknown" to 0), results)
    }

    @Test
    fun resolvableErrorStartsTheResolutionAndItsResultResolvesOnceTheActivityIsGone() {
        val resolution = PendingIntent.getActivity(activity, 0, Intent("resolve"), PendingIntent.FLAG_IMMUTABLE)
        val promise = download(EuiccManager.EMBEDDED_SUBSCRIPTION_RESULT_RESOLVABLE_ERROR,
            Intent().putExtra(EuiccManager.EXTRA_EMBEDDED_SUBSCRIPTION_RESOLUTION_INTENT, resolution))
        // A resolvable error makes the module start the resolution's IntentSender from the current
        // activity instead of resolving the promise. Its receiver stays registered to catch the
        // second result.
        val request = shadowOf(activity).lastIntentSenderRequest
        assertEquals(resolution.intentSender, request.intentSender)
        assertNull(promise.outcome)
        assertEquals(1, downloadReceivers().size)
        // The system fills its result into both callbacks, which Android 12 and up allow only when mutable.
        val callback = request.fillInIntent!!.extras!!.run { getParcelable(keySet().single(), PendingIntent::class.java)!! }
        assertEquals(listOf(true, true), listOf(Shadow.extract<EuiccWithoutSystem>(module.manager).callback, callback)
            .map { shadowOf(it).flags and PendingIntent.FLAG_MUTABLE != 0 })

        // Destroying the host first shows that the later result still reaches the promise and
        // unregisters the receiver without an activity.
        context.onHostDestroy()
        callback.send(activity, EuiccManager.EMBEDDED_SUBSCRIPTION_RESULT_OK, null)
        idle()
        assertEquals("resolved success" to 0, promise.outcome to downloadReceivers().size)
    }

    @Test
    fun openSettingsStartsSettings() {
        module.openSettings()
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(activity).nextStartedActivity.action)
    }
}
