/*
 * Opens the app the way a launcher would and prints its visible text twice, once right after the
 * activity is set up and once after thirty seconds of main-looper time, then draws the window into
 * a PNG under target. The activity is found from the manifest's launch intent and loaded by its
 * class name, so the run follows whichever activity the manifest names as launcher.
 */
package com.norranix.app.memtren

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

/**
 * The app's start: Robolectric hosts the manifest's launcher activity; what the screen shows is
 * printed when it opens and when the countdown ends, and the screen is written to
 * target/memtren.png. Run with: mvn test -Dtest=MemtrenStart
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MemtrenStart {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val launcher = Class.forName(launch.component!!.className) as Class<Activity>
        // setup drives create, start, resume and visible, so the activity is already laid out and
        // showing its first screen when it is returned.
        val activity = Robolectric.buildActivity(launcher, launch).setup().get()
        printScreen("opened", activity)
        // The main looper is paused under Robolectric; idleFor moves its clock forward 30 s and
        // runs every delayed task due in that span, which is how the countdown ends without real
        // waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))
        printScreen("after the countdown", activity)

        val root = activity.window.decorView
        // The decor view was laid out by setup, so its width and height are the screen size here;
        // ARGB_8888 keeps full colour and alpha.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val png = File("target/memtren.png")
        FileOutputStream(png).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screen written to ${png.absolutePath}")
    }

    private fun printScreen(moment: String, activity: Activity) {
        println("--- ${activity.title}, $moment ---")
        printView(activity.window.decorView)
    }

    private fun printView(view: View) {
        // isShown is false when the view or any ancestor is not visible, so a hidden subtree is
        // skipped whole.
        if (!view.isShown) return
        if (view is TextView && view.text.isNotEmpty()) println(view.text)
        if (view is ViewGroup) (0 until view.childCount).forEach { printView(view.getChildAt(it)) }
    }
}
