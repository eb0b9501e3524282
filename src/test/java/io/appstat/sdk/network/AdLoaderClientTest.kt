package io.appstat.sdk.network

import adserver.AdServer
import io.appstat.sdk.listener.AdLoaderClientListener
import io.appstat.sdk.model.AdType
import io.appstat.sdk.model.Error
import io.appstat.sdk.waitFor
import io.appstat.sdk.parser.AdParser
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AdLoaderClientTest {
    private val server = AdServer(0)
    private val png = File("src/main/res/drawable/my.png").readBytes()
    private val video = ByteArray(3000) { it.toByte() }

    @Before
    fun pointAtTheStandIn() {
        System.setProperty("io.appstat.sdk.rtb", server.url("/RTB/"))
        server.putFile("banner.png", png)
        server.putFile("video.mp4", video)
    }

    @After
    fun stop() {
        server.stop()
        System.clearProperty("io.appstat.sdk.rtb")
    }

    private fun media(name: String) = server.url("/media/$name")

    /** Loads with the given answer and returns "onLoad" or the error's message. */
    private fun load(answer: String): String {
        server.setAnswer(answer)
        var result: String? = null
        AdLoaderClient(RuntimeEnvironment.getApplication()).apply {
            setAdLoaderClientListener(object : AdLoaderClientListener {
                override fun onLoad() { result = "onLoad" }
                override fun onError(appstatError: Error) { result = appstatError.message }
            })
        }.load()
        waitFor("an answer") { result != null }
        return result!!
    }

    private fun vast(mediaFile: String, tracking: String = "") = JSONObject().put("advertType", "VAST").put("xml", """
        <VAST version="3.0"><Ad><InLine><Impression>${server.url("/impression")}</Impression>
        <Creatives><Creative><Linear skipoffset="00:00:03">
        <TrackingEvents><Tracking event="start">${server.url("/start")}</Tracking>$tracking</TrackingEvents>
        <VideoClicks><ClickThrough>https://example.org/landing</ClickThrough></VideoClicks>
        <MediaFiles>$mediaFile</MediaFiles>
        </Linear></Creative></Creatives></InLine></Ad></VAST>""").toString()

    @Test
    fun anInBannerIsDownloadedAndDecoded() {
        assertEquals("onLoad", load("""{"advertType":"IN","type":0,"bannerSrc":"${media("banner.png")}","link":"https://example.org"}"""))
        assertEquals("IN", AdLoaderClient.getAdvertType())
        val ad = AdLoaderClient.getAdContent()
        assertEquals(listOf(AdType.BANNER, 32), listOf(ad.type, ad.bitmap.width))
        assertEquals("https://example.org", ad.link)
    }

    @Test
    fun anInVideoLandsInTheFilesDirAndItsBannerFollows() {
        assertEquals("onLoad", load("""{"advertType":"IN","type":1,"videoSrc":"${media("video.mp4")}","bannerSrc":"${media("banner.png")}","25Percent":"${server.url("/25")}"}"""))
        val ad = AdLoaderClient.getAdContent()
        assertEquals(File(RuntimeEnvironment.getApplication().filesDir, "video").path, ad.videoPath)
        assertArrayEquals(video, File(ad.videoPath).readBytes())
        assertEquals(listOf(AdType.VIDEO, 32), listOf(ad.type, ad.bitmap.width))
        assertEquals(server.url("/25"), ad.get25Percent())
        assertEquals(listOf("GET /media/video.mp4", "GET /media/banner.png"), server.requests().filter { it.startsWith("GET") })
    }

    @Test
    fun anMtPromoIsFilledWithItsIconAndImage() {
        assertEquals("onLoad", load("""{"advertType":"MT","fullscreen":{"banners":[{"title":"Game","description":"Play it","rating":"4.5",
            "votes":120,"navigationType":"store","category":"Puzzle","iconLink":"${media("banner.png")}","imageLink":"${media("banner.png")}",
            "trackingLink":"https://example.org/track"}]}}"""))
        assertEquals("MT", AdLoaderClient.getAdvertType())
        val ad = AdLoaderClient.getAdContentMT()
        assertEquals(listOf(AdType.PROMO_MT, "Game", "Play it", "4.5", 120, "store", "Puzzle", "https://example.org/track"),
            listOf(ad.type, ad.title, ad.description, ad.rating, ad.votes, ad.navigationType, ad.category, ad.trackingLink))
        assertEquals(listOf(32, 32), listOf(ad.icon.width, ad.image.width))
    }

    @Test
    fun anMtVideoIsDownloadedWithItsPreview() {
        assertEquals("onLoad", load("""{"advertType":"MT","fullscreen":{"banners":[{"video":{},"videoSrc":"${media("video.mp4")}",
            "imageLink":"${media("banner.png")}","allowCloseDelay":5,"playbackCompleted":"${server.url("/done")}"}]}}"""))
        val ad = AdLoaderClient.getAdContentMT()
        assertEquals(listOf(AdType.VIDEO_MT, 5, server.url("/done")), listOf(ad.type, ad.allowCloseDelay, ad.playbackCompleted))
        assertArrayEquals(video, File(ad.videoPath).readBytes())
        assertEquals(32, ad.image.width)
    }

    @Test
    fun aVastAdIsParsedAndItsPickedMediaFileDownloaded() {
        assertEquals("onLoad", load(vast("""<MediaFile type="video/webm">${media("other.webm")}</MediaFile>
            <MediaFile type="video/mp4">${media("video.mp4")}</MediaFile>""")))
        assertEquals("VAST", AdLoaderClient.getAdvertType())
        val model = AdLoaderClient.getVastModel()
        assertArrayEquals(video, File(model.videoPath).readBytes())
        assertEquals(listOf(server.url("/impression")), model.impressions)
        assertEquals(listOf(server.url("/start")), model.trackingUrls[io.appstat.sdk.vast.model.TrackingEventsType.start])
        assertEquals(listOf("00:00:03", "https://example.org/landing"), listOf(model.skipOffset, model.videoClicks.clickThrough))
    }

    @Test
    fun theVastProgressOffsetIsReadAsTimePercentStartOrEnd() {
        val types = listOf("00:00:05" to 1, "50%" to 2, "0%" to 3, "00:00:00" to 3, "100%" to 4).map { (offset, _) ->
            val model = AdParser.parseVAST(JSONObject(vast("<MediaFile>x</MediaFile>",
                """<Tracking event="progress" offset="$offset">${server.url("/p")}</Tracking>""")).getString("xml"))
            model.progressOffsetType to model.progressOffset
        }
        assertEquals(listOf(1 to "00:00:05", 2 to "50", 3 to "0", 3 to "00:00:00", 4 to "100"), types)
        val none = AdParser.parseVAST("<VAST><Ad><InLine><Creatives><Creative><Linear><MediaFiles><MediaFile>x</MediaFile></MediaFiles></Linear></Creative></Creatives></InLine></Ad></VAST>")
        assertEquals(5, none.progressOffsetType)
        assertNull(none.videoClicks.clickThrough)
    }

    @Test
    fun anHtmlAdLoadsAtOnce() {
        assertEquals("onLoad", load("""{"advertType":"HTML","html":"<p>ad</p>","eventShow":"${server.url("/show")}"}"""))
        assertEquals("HTML", AdLoaderClient.getAdvertType())
        assertEquals(listOf("<p>ad</p>", server.url("/show")), AdLoaderClient.getAdContentHtml().let { listOf(it.html, it.eventShow) })
        assertTrue(server.requests().none { it.startsWith("GET") })
    }

    @Test
    fun eachFailureGivesItsOwnError() {
        val missing = media("missing")
        assertEquals(listOf("NO_FILL", "ERROR_UNKNOWN_ADVERT_TYPE", "ERROR_UNKNOWN_ADVERT_TYPE", "ERROR_IN_UNKNOWN_TYPE", "ERROR_IN_PARSE_BANNER",
            "ERROR_INVALID_MT_JSON", "ERROR_MT_PARSE_BANNER", "ERROR_VAST_PARSE", "ERROR_VAST_PARSE",
            "ERROR_IN_BANNER_DOWNLOAD", "ERROR_IN_VIDEO_DOWNLOAD", "ERROR_MT_BANNER_DOWNLOAD", "ERROR_VAST_VIDEO_DOWNLOAD"),
            listOf("""{"status":"no fill"}""", """{"type":0}""", """{"advertType":"BANNER"}""", """{"advertType":"IN"}""", """{"advertType":"IN","type":0}""",
                """{"advertType":"MT"}""", """{"advertType":"MT","fullscreen":{"banners":[{"title":"x"}]}}""",
                """{"advertType":"VAST","xml":"<VAST"}""", vast(""),
                """{"advertType":"IN","type":0,"bannerSrc":"$missing"}""", """{"advertType":"IN","type":1,"videoSrc":"$missing"}""",
                """{"advertType":"MT","fullscreen":{"banners":[{"iconLink":"$missing","imageLink":"$missing"}]}}""",
                vast("<MediaFile>$missing</MediaFile>")).map { load(it) })
        server.stop()
        assertEquals("NO_FILL", load("""{"advertType":"HTML","html":"x"}"""))
    }
}
