/*
 * Checks under Robolectric that a StripeFragment subclass added to a fresh activity gives a hidden
 * FrameLayout view and calls prepare() once. After the activity is recreated, the fragment is no
 * longer found and prepare() has not run again. The count lives in a companion object, so every
 * Example instance adds to the same count.
 */
package com.lorbelor.utils

import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StripeFragmentTest {
    /** The library's caller: a subclass whose prepare() starts its work. */
    internal class Example : StripeFragment() {
        override fun prepare() {
            prepared++
        }
    }

    companion object {
        /**
         * This is never reset here, so the expected count of 1 assumes no other Example has
         * prepared in this JVM.
         */
        var prepared = 0
    }

    @Test
    fun preparesWhenFreshAndRemovesItselfWhenRestored() {
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        val fragment = Example()
        controller.get().supportFragmentManager.beginTransaction().add(android.R.id.content, fragment, "stripe").commitNow()
        val view = fragment.requireView()
        assertEquals(listOf(true, View.GONE, 1), listOf(view is FrameLayout, view.visibility, prepared))

        // recreate() destroys the activity and rebuilds it from saved state. The null lookup shows
        // the fragment removed itself, and the unchanged count shows prepare() did not run again.
        controller.recreate()
        assertNull(controller.get().supportFragmentManager.findFragmentByTag("stripe"))
        assertEquals(1, prepared)
    }
}
