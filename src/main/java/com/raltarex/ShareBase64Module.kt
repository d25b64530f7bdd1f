/*
 * Lets JavaScript share a base64 image. The string is decoded to a bitmap, stored in the shared
 * image collection, and the stored entry's URI is offered through the system share sheet. Callers
 * can check isSupported first, because open rejects below Android Q.
 */
package com.raltarex

import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.util.Base64
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

class ShareBase64Module(context: ReactApplicationContext) : ReactContextBaseJavaModule(context) {
    override fun getName(): String {
        return "ShareBase64Module"
    }

    @ReactMethod
    fun isSupported(promise: Promise) {
        promise.resolve(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
    }

    @ReactMethod
    fun open(base64: String, promise: Promise) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            val message = "Unsupported android version. Min sdk ${Build.VERSION_CODES.Q}"
            promise.reject(message, message)
            return
        }

        try {
            // Keeps only the part after the first comma, so a "data:image/png;base64," prefix is
            // dropped. With no comma, indexOf returns -1 and the whole string is kept.
            val pureBase64Encoded = base64.substring(base64.indexOf(",") + 1)
            val decodedBytes = Base64.decode(pureBase64Encoded, Base64.DEFAULT)
            val decodedBitmap = BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.size)

            // The returned string is the new entry's content URI, which is what gets shared.
            val insertedImage = MediaStore.Images.Media.insertImage(
                currentActivity?.contentResolver,
                decodedBitmap,
                "Qr", "save Qr"
            )

            val uri = Uri.parse(insertedImage)
            val shareIntent = Intent()
            shareIntent.action = Intent.ACTION_SEND
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
            shareIntent.type = "image/*"

            val finalIntent = Intent.createChooser(shareIntent, null)
            // The chooser is started from the application context, which has no task of its own,
            // so it needs NEW_TASK.
            finalIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK

            reactApplicationContext.startActivity(finalIntent)
            promise.resolve(true)
        } catch (e: Exception) {
            // Every failure, from decoding through starting the chooser, rejects with the same
            // fixed message.
            promise.reject("Share module Internal error", "Share module internal error")
        }
    }
}
