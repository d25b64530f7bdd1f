/*
 * Exercises the esim_plugin method channel on MainActivity's Flutter engine, sending calls through
 * the engine's binary messenger and reading each reply. The shadowed EuiccManager only stores the
 * download callback in a companion field. fire sends that callback with a result code and idles
 * the main looper, so the handler's broadcast receiver runs before the reply is read. Result codes
 * map to success, fail or unknown. A resolvable error starts its resolution and holds the reply
 * until the next broadcast to the same receiver.
 */
package com.raltarex.esim_plugin

import android.app.PendingIntent
import android.content.Intent
import android.os.Looper
import android.telephony.euicc.DownloadableSubscription
import android.telephony.euicc.EuiccManager
import com.raltarex.nortador_flutter.MainActivity
import io.flutter.plugin.common.BinaryMessenger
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
import org.robolectric.shadows.ShadowEuiccManager

/** "esim_plugin" as registered by the main activity; the test fires the callbacks as the system would. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [EsimPluginTest.EuiccWithoutSystem::class])
class EsimPluginTest {
    /** No eUICC service here: downloadSubscription keeps the callback the system fires with its result. */
    @Implements(EuiccManager::class)
    class EuiccWithoutSystem : ShadowEuiccManager() {
        @Implementation
        protected fun downloadSubscription(sub: DownloadableSubscription, switch: Boolean, callback: PendingIntent) {
            download = callback
        }
        /**
         * Kept in the companion so download can fire it without reaching the shadow instance; each
         * new download overwrites it.
         */
        companion object { lateinit var download: PendingIntent }
    }

    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    /**
     * Shadow of the activity's EuiccManager, used to set what isEnabled reports for
     * esim_availability.
     */
    private val euicc = shadowOf(activity.getSystemService(EuiccManager::class.java))

    private fun call(method: String, args: Any? = null) =
        activity.flutterEngine.binaryMessenger.invokeMethod("esim_plugin", method, args)

    private fun fire(callback: PendingIntent, code: Int, fillIn: Intent? = null) {
        callback.send(activity, code, fillIn)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * The reply is taken from the call before the callback fires, so its value is filled in later
     * by the receiver.
     */
    private fun download(code: Int, fillIn: Intent? = null): BinaryMessenger.Reply =
        call("download_subscription", hashMapOf("activationCode" to "LPA:1\$smdp.example\$CODE"))
            .also { fire(EuiccWithoutSystem.download, code, fillIn) }

    @Test
    fun availability() {
        euicc.setIsEnabled(true)
        assertEquals("enabled", call("esim_availability").value)
        euicc.setIsEnabled(false)
        assertEquals("disabled", call("esim_availability").value)
    }

    @Test
    fun downloadResults() {
        assertEquals("success", download(EuiccManager.EMBEDDED_SUBSCRIPTION_RESULT_OK).value)
        assertEquals("fail", download(EuiccManager.EMBEDDED_SUBSCRIPTION_RESULT_ERROR).value)
        // 42 is none of the known result codes, so the handler answers unknown.
        assertEquals("unknown", download(42).value)
    }

    @Test
    fun resolvableErrorStartsTheResolutionThenWaitsForItsResult() {
        val resolution = PendingIntent.getActivity(activity, 0, Intent("resolve"), PendingIntent.FLAG_IMMUTABLE)
        val reply = download(EuiccManager.EMBEDDED_SUBSCRIPTION_RESULT_RESOLVABLE_ERROR,
            Intent().putExtra(EuiccManager.EXTRA_EMBEDDED_SUBSCRIPTION_RESOLUTION_INTENT, resolution))
        assertEquals("resolve", shadowOf(activity).nextStartedActivity.action)
        // A null kind means the handler has not replied yet; the reply stays open until the
        // resolution's result arrives.
        assertNull(reply.kind)
        // The resolution's outcome comes back as another broadcast to the same receiver.
        fire(EuiccWithoutSystem.download, EuiccManager.EMBEDDED_SUBSCRIPTION_RESULT_OK)
        assertEquals("success", reply.value)
        // Without a resolution intent startResolutionActivity throws.
        assertEquals("failResolve", download(EuiccManager.EMBEDDED_SUBSCRIPTION_RESULT_RESOLVABLE_ERROR).value)
    }
}
