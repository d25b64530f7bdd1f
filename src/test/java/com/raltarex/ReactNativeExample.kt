package com.raltarex

import android.content.ContentUris
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import androidx.fragment.app.FragmentActivity
import com.facebook.react.bridge.PromiseImpl
import com.facebook.react.bridge.ReactApplicationContext
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayOutputStream

/**
 * The React Native host's part, in short: a ReactApplicationContext with a current activity, the
 * modules of EuiccPackage and ShareBase64Package, each @ReactMethod called with a Promise, and
 * what each resolved or rejected printed. Not a test (surefire's default includes skip it); run:
 * mvn -B test -Dtest=ReactNativeExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner::class)
class ReactNativeExample {
    @Test
    fun run() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val context = ReactApplicationContext(activity.application)
        context.onHostResume(activity)
        val euicc = EuiccPackage().createNativeModules(context).single() as EuiccModule
        val share = ShareBase64Package().createNativeModules(context).single() as ShareBase64Module
        // Robolectric has no media provider: the first image saved (id 1) is written to this stream.
        val image = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1)
        shadowOf(activity.contentResolver).registerOutputStream(image, ByteArrayOutputStream())

        val calls = linkedMapOf(
            "${euicc.name}.isEnabled" to RecordingPromise().also { euicc.isEnabled(it) },
            "${euicc.name}.downloadSubscription" to RecordingPromise().also { euicc.downloadSubscription("LPA:1\$smdp.example.com\$CODE", it) },
            "${share.name}.isSupported" to RecordingPromise().also { share.isSupported(it) },
            "${share.name}.open(png)" to RecordingPromise().also { share.open(PNG, it) },
            "${share.name}.open(malformed)" to RecordingPromise().also { share.open("data:image/png;base64,@@", it) },
        )
        euicc.openSettings()
        shadowOf(Looper.getMainLooper()).idle()

        calls.forEach { (call, promise) -> println("$call: ${promise.outcome ?: "no answer"}") }
        generateSequence { shadowOf(activity.application).nextStartedActivity }.forEach {
            val send = it.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)
            println("started ${it.action}" + (send?.run { " of $action $type ${getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)}" } ?: ""))
        }
    }
}

/** A 1x1 PNG as a data URL. */
const val PNG = "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg=="

/** Records the outcome; PromiseImpl's own reject needs React Native's native library. */
class RecordingPromise : PromiseImpl(null, null) {
    var outcome: String? = null

    override fun resolve(value: Any?) {
        outcome = "resolved $value"
    }

    override fun reject(code: String, message: String?) {
        outcome = "rejected $code"
    }
}
