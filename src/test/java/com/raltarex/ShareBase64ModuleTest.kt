/*
 * Checks ShareBase64Module. isSupported resolves true. open decodes a base64 image data URL,
 * inserts a MediaStore image row named Qr, writes the bytes to that row's stream, then starts a
 * chooser around an ACTION_SEND of the image Uri before resolving true. Malformed base64 must
 * reject with the module's internal error code.
 */
package com.raltarex

import android.content.ContentUris
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import androidx.fragment.app.FragmentActivity
import com.facebook.react.bridge.ReactApplicationContext
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayOutputStream

@RunWith(RobolectricTestRunner::class)
class ShareBase64ModuleTest {
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    private val context = ReactApplicationContext(activity.application).apply { onHostResume(activity) }
    private val module = ShareBase64Package().createNativeModules(context).single() as ShareBase64Module

    @Test
    fun openSavesTheImageAndSharesIt() {
        assertEquals("resolved true", RecordingPromise().also { module.isSupported(it) }.outcome)
        // Robolectric has no media provider: the first inserted image gets id 1, its bytes go to this stream.
        val image = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1)
        val saved = ByteArrayOutputStream().also { shadowOf(activity.contentResolver).registerOutputStream(image, it) }
        val promise = RecordingPromise().also { module.open(PNG, it) }

        // Exactly one insert is expected; single() fails if open inserted none or several.
        val insert = shadowOf(activity.contentResolver).insertStatements.single()
        val chooser = shadowOf(activity.application).nextStartedActivity
        // The chooser wraps the actual share intent as its EXTRA_INTENT.
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        // saved.size() > 0 proves the bytes went through the registered stream, not just that a
        // row was created.
        assertEquals(listOf(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "Qr", true),
            listOf(insert.uri, insert.contentValues.getAsString(MediaStore.MediaColumns.DISPLAY_NAME), saved.size() > 0))
        assertEquals(listOf(Intent.ACTION_CHOOSER, Intent.ACTION_SEND, "image/*", image),
            listOf(chooser.action, send.action, send.type, send.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)))
        assertEquals("resolved true", promise.outcome)
    }

    @Test
    fun malformedInputRejects() {
        // "@@" is not valid base64, so decoding fails and open rejects instead of resolving.
        val promise = RecordingPromise().also { module.open("data:image/png;base64,@@", it) }
        assertEquals("rejected Share module Internal error", promise.outcome)
    }
}
