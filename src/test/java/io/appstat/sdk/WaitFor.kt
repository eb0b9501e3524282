package io.appstat.sdk

import android.os.Looper
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf

/** Runs the main looper until check holds, for at most 10 s: the SDK's work ends on background threads. */
fun waitFor(what: String, check: () -> Boolean) {
    val end = System.currentTimeMillis() + 10000
    while (!check() && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
    assertTrue(what, check())
}
