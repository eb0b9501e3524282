package io.appstat.sdk.analytics

import adserver.AdServer
import android.app.Activity
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Looper
import io.appstat.sdk.network.FarmUploadClient
import io.appstat.sdk.waitFor
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSensor
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LifecycleListenerTest {
    private val server = AdServer(0)
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun pointAtTheStandIn() = System.setProperty("io.appstat.sdk.stats", server.url("/")).let { }

    @After
    fun stop() {
        server.stop()
        System.clearProperty("io.appstat.sdk.stats")
    }

    private fun posts(path: String) = server.requests().filter { it.startsWith("POST $path ") }

    private fun pings(count: Int) {
        waitFor("$count pings") { posts("/ping").size >= count }
        Thread.sleep(200)
        assertEquals(count, posts("/ping").size)
    }

    @Test
    fun activitiesStartTheSenderAndAPauseSendsTheLastPingAndStopsIt() {
        LifecycleListener(app)
        val first = Robolectric.buildActivity(Activity::class.java).create()
        pings(1)
        assertEquals(app.packageName, JSONObject(posts("/ping")[0].substringAfter("/ping ")).getString("package"))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Sender.PING_INTERVAL))
        pings(2)
        first.start().resume().pause()
        pings(3)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3 * Sender.PING_INTERVAL))
        pings(3)
        Robolectric.buildActivity(Activity::class.java).create()
        pings(4)
    }

    @Test
    fun theCardGoesUpOncePerInstallWithNoAdvertisingIdWithoutPlayServices() {
        LifecycleListener(app)
        waitFor("card") { posts("/").size == 1 }
        assertFalse(JSONObject(posts("/")[0].substringAfter("POST / ")).has("advertisingId"))
        LifecycleListener(app)
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, posts("/").size)
    }

    @Test
    fun theFarmUploadPostsThePropertiesAndTheSensors() {
        val sensors = app.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
        FarmUploadClient(app)
        waitFor("farm body") { posts("/").isNotEmpty() }
        val body = JSONObject(posts("/")[0].substringAfter("POST / "))
        val params = body.getJSONArray("params")
        val keys = (0 until params.length()).map { params.getJSONObject(it).getString("key") }
        assertTrue(keys.containsAll(listOf("ro.product.model", "ro.build.fingerprint", "custom.screen.width", "custom.device.imei")))
        assertEquals("robolectric", params.getJSONObject(keys.indexOf("ro.product.model")).getString("value"))
        assertEquals("android.sensor.accelerometer", body.getJSONArray("sensors").getJSONObject(0).getString("type"))
    }
}
