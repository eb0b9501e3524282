/*
 * Shows one image interstitial end to end against a local AdServer and prints each listener
 * callback and the requests the server received. The answer JSON names an IN advert of type 0 with
 * a banner image, a show-event address and a link; AdHost loads in onCreate and shows the ad once
 * it is loaded, and the test waits out the close countdown and presses the close button.
 */
package io.appstat.sdk

import adserver.AdServer
import android.app.Activity
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import io.appstat.sdk.listener.InterstitialAdListener
import io.appstat.sdk.model.Error
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/**
 * Example: an activity loads an interstitial from the ad-server stand-in and shows it; each
 * callback and each request the stand-in gets is printed. Run with:
 * mvn test -Dtest=InterstitialAdExample
 */
@RunWith(RobolectricTestRunner::class)
class InterstitialAdExample {
    class AdHost : Activity(), InterstitialAdListener {
        lateinit var ad: InterstitialAd

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            ad = InterstitialAd(this)
            ad.setInterstitialAdListener(this)
            ad.load()
        }

        override fun onInterstitialLoading() = println("callback: loading")
        override fun onInterstitialLoaded(ad: InterstitialAd) { println("callback: loaded"); ad.show() }
        override fun onInterstitialError(error: Error) = println("callback: error " + error.message)
        override fun onInterstitialShowed() = println("callback: showed")
        override fun onInterstitialClicked() = println("callback: clicked")
        override fun onInterstitialClosed() = println("callback: closed")
    }

    @Test
    fun example() {
        val server = AdServer(0)
        server.putFile("banner.png", File("src/main/res/drawable/my.png").readBytes())
        server.setAnswer("""{"advertType":"IN","type":0,"bannerSrc":"${server.url("/media/banner.png")}",
            "show":"${server.url("/event/show")}","link":"https://example.org/"}""")
        // The SDK reads this property for its request address, so it is set before the activity
        // loads the ad and cleared at the end.
        System.setProperty("io.appstat.sdk.rtb", server.url("/RTB/"))
        val host = Robolectric.buildActivity(AdHost::class.java).setup().get()
        val looper = shadowOf(Looper.getMainLooper())
        // Loading runs off the main thread; 300 rounds of idling and 10 ms sleeps give it about 3
        // s while running the callbacks it posts to the main looper.
        repeat(300) { looper.idle(); Thread.sleep(10) }
        println("waiting five seconds for the close button")
        // Six seconds of looper time passes the five-second countdown before the close button is
        // searched for.
        looper.idleFor(Duration.ofSeconds(6))
        closeButton(host.window.decorView)?.performClick()
        // Event GETs run on threads of their own, so a short sleep lets them reach the server
        // before its requests are printed.
        Thread.sleep(200)
        println("the stand-in got:")
        server.requests().forEach { println("  " + it.take(100)) }
        server.stop()
        System.clearProperty("io.appstat.sdk.rtb")
    }

    private fun closeButton(view: View): View? = when {
        view is Button && view.text == "\u2715" -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { closeButton(view.getChildAt(it)) }
        else -> null
    }
}
