package com.renbero.msdk

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * The README's start of the payment SDK (not one of the tests): the app's "open" on its main
 * activity starts the payment screen against the stand-in server; the methods screen is written to
 * target/sdk-start.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SdkStart {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun start() {
        val host = PaymentHost()
        host.launch()
        compose.waitUntil(15_000) { compose.onAllNodesWithText("Card payments").fetchSemanticsNodes().isNotEmpty() }
        compose.waitForIdle()
        val view = host.payment.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File("target/sdk-start.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("init sent: ${host.request("/init")}")
        println("methods screen written to ${file.absolutePath}")
        host.server.shutdown()
    }
}
