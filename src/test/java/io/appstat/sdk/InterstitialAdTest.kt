/*
 * Checks each advert type the InterstitialAd handles, IN banner and video, MT promo and video,
 * VAST and HTML, against a local AdServer whose answer is set per case. show loads an answer,
 * waits for the loaded callback, shows it and returns the overlay view added last to the decor
 * view; the tests then search that tree, drive the main looper clock for countdowns, feed videos
 * through the shadow VideoView, and wait for the tracking GETs the server records. events holds
 * the listener callbacks in order and is cleared before each further show, since show expects
 * exactly loading, loaded, showed.
 */
package io.appstat.sdk

import adserver.AdServer
import android.app.Activity
import android.media.MediaPlayer
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.VideoView
import io.appstat.sdk.listener.InterstitialAdListener
import io.appstat.sdk.model.Error
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class InterstitialAdTest {
    /**
     * One server per test, stopped in stop, which also clears the request-address property.
     */
    private val server = AdServer(0)
    private val events = ArrayList<String>()
    private lateinit var activity: Activity
    private lateinit var ad: InterstitialAd

    @Before
    fun pointAtTheStandIn() {
        // Points the SDK's requests at this server and serves a real image for banners and 3000
        // zero bytes as the video file.
        System.setProperty("io.appstat.sdk.rtb", server.url("/RTB/"))
        server.putFile("banner.png", File("src/main/res/drawable/my.png").readBytes())
        server.putFile("video.mp4", ByteArray(3000))
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        ad = InterstitialAd(activity)
        ad.setInterstitialAdListener(object : InterstitialAdListener {
            override fun onInterstitialLoading() { events.add("loading") }
            override fun onInterstitialLoaded(ad: InterstitialAd) { events.add("loaded") }
            override fun onInterstitialError(error: Error) { events.add("error " + error.message) }
            override fun onInterstitialShowed() { events.add("showed") }
            override fun onInterstitialClicked() { events.add("clicked") }
            override fun onInterstitialClosed() { events.add("closed") }
        })
    }

    @After
    fun stop() {
        server.stop()
        System.clearProperty("io.appstat.sdk.rtb")
    }

    private fun url(path: String) = server.url(path)

    private fun clock(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    /**
     * Each event GET is sent on its own thread, so these checks wait on the server's request list
     * rather than read it once.
     */
    private fun requested(vararg paths: String) = paths.forEach { path ->
        waitFor("GET $path") { server.requests().contains("GET $path") }
    }

    /** Loads the answer, shows it and returns the view put over the screen. */
    private fun show(answer: JSONObject): View {
        server.setAnswer(answer.toString())
        ad.load()
        waitFor("loaded") { "loaded" in events }
        ad.show()
        shadowOf(Looper.getMainLooper()).idle()
        // events must be empty before each call, which is why tests clear it before showing again.
        assertEquals(listOf("loading", "loaded", "showed"), events)
        val decor = activity.window.decorView as ViewGroup
        // The ad view is added on top of the decor view's children, so the last child is the
        // overlay.
        return decor.getChildAt(decor.childCount - 1)
    }

    private fun all(root: View): List<View> =
        listOf(root) + if (root is ViewGroup) (0 until root.childCount).flatMap { all(root.getChildAt(it)) } else emptyList()

    private inline fun <reified T : View> views(root: View): List<T> = all(root).filterIsInstance<T>()

    private fun texts(root: View) = views<TextView>(root).filter { it.isShown }.map { it.text.toString() }

    /**
     * After one second the countdown reads seconds minus 1, e.g. 4 for a five-second close;
     * advancing the full span passes it, the close button appears, and its click reports closed
     * and detaches the overlay.
     */
    private fun closeAfterCountdown(view: View, seconds: Long, cross: String = "\u2715") {
        clock(1)
        assertTrue(texts(view).contains((seconds - 1).toString()))
        clock(seconds)
        views<Button>(view).single { it.text == cross }.performClick()
        assertEquals("closed", events.last())
        assertNull(view.parent)
    }

    /**
     * Plays a video of duration ms, 4 s by default, from the playhead at, by default its end: the
     * views poll the playhead in a busy loop that ends at the end (or at once, for an unknown
     * duration) or when the view stops it, so a test that stops short of the end closes or clicks.
     */
    private fun play(video: VideoView, duration: Int = 4000, at: Int = duration) {
        // Duration and playhead are set before onPrepared is fired by hand, since that callback is
        // what starts the view's playback handling.
        shadowOf(video).setDuration(duration)
        video.seekTo(at)
        shadowOf(video).onPreparedListener.onPrepared(MediaPlayer())
    }

    /**
     * The data string of the next activity started from the host, that is, where a click sent the
     * user.
     */
    private fun opened() = shadowOf(activity).nextStartedActivity.dataString

    @Test
    fun anInBannerShowsReportsItsShowAndClosesAfterFiveSeconds() {
        val view = show(JSONObject().put("advertType", "IN").put("type", 0).put("bannerSrc", url("/media/banner.png"))
            .put("show", url("/show")).put("link", "https://example.org/"))
        // Exactly one visible ImageView, holding the downloaded banner.
        assertNotNull(views<ImageView>(view).single { it.isShown }.drawable)
        requested("/show")
        closeAfterCountdown(view, 5)
    }

    @Test
    fun anInVideoPlaysReportsItsQuartilesAndEndsOnItsBanner() {
        val answer = JSONObject().put("advertType", "IN").put("type", 1).put("videoSrc", url("/media/video.mp4"))
            .put("bannerSrc", url("/media/banner.png")).put("link", "https://example.org/")
        // A copy of answer gets the four quartile addresses; the plain answer is reused below
        // without them.
        var view = show(JSONObject(answer.toString())
            .put("25Percent", url("/25")).put("50Percent", url("/50")).put("75Percent", url("/75")).put("100Percent", url("/100")))
        var video = views<VideoView>(view).single()
        assertTrue(video.isShown)
        play(video)
        waitFor("end banner") { !video.isShown }
        requested("/25", "/50", "/75", "/100")
        val banner = views<ImageView>(view).single { it.isShown }
        assertNotNull(banner.drawable)
        // Two touches on the end banner give a single clicked callback.
        repeat(2) { banner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0)) }
        assertEquals(1, events.count { it == "clicked" })

        // closed at 59 s of 1:40, with 0:41 left: the polling stops, so the next advert loads
        events.clear()
        view = show(answer)
        // A 100000 ms video from 59000 ms leaves 41000 ms, which the time-left text shows as 0:41.
        play(views<VideoView>(view).single(), 100000, 59000)
        waitFor("time left") { texts(view).contains("Осталось: (0:41)") }
        // Five seconds of looper time pass the close countdown so the close button can be pressed.
        clock(5)
        views<Button>(view).single { it.text == "\u2715" }.performClick()
        assertEquals("closed", events.last())
        // a long video reaches 99 % before 100 % and ends on its banner there
        events.clear()
        view = show(answer)
        video = views<VideoView>(view).single()
        play(video, 100000, 99000)
        waitFor("end banner") { !video.isShown }
    }

    @Test
    fun anMtPromoShowsItsDetailsClicksThroughAndCloses() {
        val promo = JSONObject().put("title", "Puzzle Game").put("description", "Fit the blocks").put("ctaText", "Install")
            .put("iconLink", url("/media/banner.png")).put("imageLink", url("/media/banner.png"))
            .put("trackingLink", "https://example.org/track").put("playbackStarted", url("/started"))
        // A web-navigation promo shows its title, description and button text and reports
        // playbackStarted.
        var view = show(JSONObject().put("advertType", "MT").put("fullscreen", JSONObject()
            .put("banners", org.json.JSONArray().put(JSONObject(promo.toString()).put("navigationType", "web")))))
        assertTrue(texts(view).containsAll(listOf("Puzzle Game", "Fit the blocks", "Install")))
        requested("/started")
        closeAfterCountdown(view, 5)

        events.clear()
        view = show(JSONObject().put("advertType", "MT").put("fullscreen", JSONObject().put("banners", org.json.JSONArray()
            .put(promo.put("navigationType", "store").put("category", "Puzzles").put("rating", "4.5").put("votes", 1200)))))
        assertTrue(texts(view).containsAll(listOf("Puzzle Game", "Puzzles", "1200", "Fit the blocks")))
        // The rating string "4.5" shows as a RatingBar value of 4.5.
        assertEquals(4.5f, views<android.widget.RatingBar>(view).single().rating)
        views<Button>(view).single { it.text == "Install" }.performClick()
        assertEquals("clicked", events.last())
        assertEquals("https://example.org/track", opened())
    }

    @Test
    fun anMtVideoReportsItsProgressEndsOnReplayAndTogglesVolume() {
        val video = JSONObject().put("video", JSONObject()).put("videoSrc", url("/media/video.mp4")).put("imageLink", url("/media/banner.png"))
            .put("title", "Racer").put("replayActionText", "Replay").put("ctaText", "Install").put("trackingLink", "https://example.org/track")
        fun mt(banner: JSONObject) = JSONObject().put("advertType", "MT").put("fullscreen", JSONObject().put("banners", org.json.JSONArray().put(banner)))
        // allowCloseDelay and every progress address go on a copy, so the later rounds use video
        // without them.
        var view = show(mt(JSONObject(video.toString()).put("allowCloseDelay", 3)
                .put("playbackStarted", url("/started")).put("playbackStartedVideoOne", url("/one"))
                .put("playbackStartedVideoTwo", url("/two")).put("playheadReachedValue25", url("/25"))
                .put("playheadReachedValue50", url("/50")).put("playheadReachedValue75", url("/75"))
                .put("playheadReachedValue100", url("/100")).put("playbackCompleted", url("/completed"))
                .put("volumeOn", url("/on")).put("volumeOff", url("/off"))))
        requested("/started")
        play(views<VideoView>(view).single())
        waitFor("replay") { texts(view).contains("Replay") }
        // Playing to the end sends both start events, each quartile and completion.
        requested("/one", "/two", "/25", "/50", "/75", "/100", "/completed")

        // The volume button is told apart by its background drawable: volume_down at first,
        // swapping to volume_up and back on each click, sending the on and off events.
        val volume = views<Button>(view).single { shadowOf(it.background).createdFromResId == R.drawable.volume_down }
        volume.performClick()
        assertEquals(R.drawable.volume_up, shadowOf(volume.background).createdFromResId)
        volume.performClick()
        assertEquals(R.drawable.volume_down, shadowOf(volume.background).createdFromResId)
        requested("/on", "/off")

        // clicked through at half way: the polling stops, so the next advert loads
        events.clear()
        view = show(mt(video))
        play(views<VideoView>(view).single(), 100000, 50000)
        views<Button>(view).single { it.text == "Install" }.performClick()
        assertEquals("clicked", events.last())
        // a long video reaches 99 % before 100 % and ends on the replay button there
        events.clear()
        view = show(mt(video))
        play(views<VideoView>(view).single(), 100000, 99000)
        waitFor("replay") { texts(view).contains("Replay") }
    }

    @Test
    fun aVastAdReportsItsEventsCountsDownItsSkipOffsetAndClicksThrough() {
        // Under VAST, skipoffset 00:00:03 allows skipping after 3 s, and ClickThrough inside
        // VideoClicks is the address a click opens.
        val answer = JSONObject().put("advertType", "VAST").put("xml", """
            <VAST version="3.0"><Ad><InLine><Impression>${url("/impression")}</Impression>
            <Creatives><Creative><Linear skipoffset="00:00:03">
            <TrackingEvents><Tracking event="start">${url("/start")}</Tracking></TrackingEvents>
            <VideoClicks><ClickThrough>https://example.org/landing</ClickThrough></VideoClicks>
            <MediaFiles><MediaFile type="video/mp4">${url("/media/video.mp4")}</MediaFile></MediaFiles>
            </Linear></Creative></Creatives></InLine></Ad></VAST>""")
        var view = show(answer)
        requested("/impression")
        val video = views<VideoView>(view).single()
        play(video, 0)
        requested("/start")
        // One second into the 3 s skip offset the countdown shows 2; three more seconds replace it
        // with the close cross.
        clock(1)
        assertTrue(texts(view).contains("2"))
        clock(3)
        assertTrue(texts(view).contains("\u2715"))
        // Clicking the details text reports clicked and opens the ClickThrough address.
        views<TextView>(view).single { it.text == "Подробнее..." }.performClick()
        assertEquals("clicked", events.last())
        assertEquals("https://example.org/landing", opened())

        // at 59 s of 1:40, 0:41 is left; the click-through stops the polling, so the next advert loads
        events.clear()
        view = show(answer)
        play(views<VideoView>(view).single(), 100000, 59000)
        waitFor("time left") { texts(view).contains("Осталось: (0:41)") }
        views<TextView>(view).single { it.text == "Подробнее..." }.performClick()
        events.clear()
        show(JSONObject().put("advertType", "HTML").put("html", "<p>Play now</p>"))
    }

    @Test
    fun anHtmlAdLoadsItsPageReportsItsShowClosesAndOpensStoreLinksInTheStore() {
        var view = show(JSONObject().put("advertType", "HTML").put("html", "<p>Play now</p>").put("eventShow", url("/show")))
        val web = views<WebView>(view).single()
        // The html string is loaded into the WebView as data, unchanged.
        assertEquals("<p>Play now</p>", shadowOf(web).lastLoadData.data)
        requested("/show")
        // HTML adverts use X as their close text rather than the cross.
        closeAfterCountdown(view, 5, "X")

        events.clear()
        view = show(JSONObject().put("advertType", "HTML").put("html", "<a href='x'>Play</a>"))
        val store = views<WebView>(view).single()
        // A page starting on a web store details address is caught: the ad reports clicked and
        // opens the same id through the market scheme instead.
        shadowOf(store).webViewClient.onPageStarted(store, "http://play.google.com/store/apps/details?id=org.example.game", null)
        assertEquals("clicked", events.last())
        assertEquals("market://details?id=org.example.game", opened())
    }
}
