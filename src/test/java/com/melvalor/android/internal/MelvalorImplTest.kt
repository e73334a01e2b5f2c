/*
 * Tests of the SDK's start-up path against a local TestServer: the server config is stored and
 * kept on a 304, a 400 config reply disables the SDK, and push token changes are reported. Each
 * test starts from SdkTestSupport.reset() and starts the SDK with a resumed activity. It then
 * drives the main looper through SdkTestSupport.await until the SDK's background HTTP work shows
 * up in the recorded requests or the config.
 */
package com.melvalor.android.internal

import android.Manifest
import android.app.Activity
import com.melvalor.android.Melvalor
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config as RoboConfig

@RunWith(RobolectricTestRunner::class)
@RoboConfig(application = android.app.Application::class)
class MelvalorImplTest {
    /**
     * A fresh server per test instance, stopped in tearDown so its port is released.
     */
    private val server = TestServer()

    @Before
    fun setUp() = SdkTestSupport.reset()

    @After
    fun tearDown() = server.close()

    private fun configRequests() = server.requests.filter { it.isConfig }

    @Test
    fun theServerConfigIsStoredAnd304KeepsIt() {
        val lastModified = "Tue, 15 Dec 2026 10:00:00 GMT"
        // Only a config request without If-Modified-Since gets the body and the Last-Modified
        // header; any later config request carrying that header gets a bodiless 304.
        server.handler = {
            when {
                !it.isConfig -> TestServer.Reply(200, "[]")
                it.headers["if-modified-since"] == null -> TestServer.Reply(200, """{"maxScreens":7}""", mapOf("Last-Modified" to lastModified))
                else -> TestServer.Reply(304)
            }
        }
        val first = SdkTestSupport.startWithActivity(server)
        val config = DependencyManager.getConfig()
        SdkTestSupport.await { config.getInteger("maxScreens") == 7 }
        // Strips the last three path segments, so only the account, dataset, config and platform
        // prefix is checked.
        assertEquals("/acc/ds/config/Android", configRequests()[0].path.substringBeforeLast("/").substringBeforeLast("/").substringBeforeLast("/"))

        // background, then foreground again: the config is asked for with If-Modified-Since
        first.pause().stop()
        Robolectric.buildActivity(Activity::class.java).setup()
        // Also waiting for shouldRequest() to turn false shows that the 304 reply was handled, not
        // just sent.
        SdkTestSupport.await { configRequests().size == 2 && !config.shouldRequest() }
        assertEquals(lastModified, configRequests()[1].headers["if-modified-since"])
        assertEquals(7, config.getInteger("maxScreens"))
        // After the 304 the earlier stored value is still there, and isStale(3) stays false.
        assertFalse(config.isStale(3))
    }

    @Test
    fun a400ConfigReplyDisablesTheSdk() {
        server.handler = { TestServer.Reply(400, """{"error":"unknown dataset"}""") }
        val controller = SdkTestSupport.startWithActivity(server)
        SdkTestSupport.await { SdkTestSupport.isDisabled() }
        assertNull(Melvalor.getInstance().getScreen(controller.get()))
    }

    @Test
    fun aNewPushTokenIsSentWithThePreviousOne() {
        // Grants POST_NOTIFICATIONS to the Robolectric application before the SDK is started with
        // push enabled.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        SdkTestSupport.startWithActivity(server, usePush = true)
        SdkTestSupport.await { !DependencyManager.getConfig().isStale(3) }
        // Flattens the events of every non-config request and keeps those whose ".se" is "ptu".
        fun tokenUpdates() = server.eventRequests().flatMap { r -> (0 until r.events.length()).map { r.events.getJSONObject(it) } }
            .filter { it.optString(".se") == "ptu" }

        Melvalor.getInstance().setFirebaseToken("tokenA")
        SdkTestSupport.await { tokenUpdates().size == 1 }
        Melvalor.getInstance().setFirebaseToken("tokenB")
        SdkTestSupport.await { tokenUpdates().size == 2 }
        // The "_ptu" value is itself a JSON string, so it is parsed again before "GCM" is read.
        val update = JSONObject(tokenUpdates()[1].getString("_ptu")).getJSONObject("GCM")
        assertEquals("tokenB", update.getString("token"))
        assertEquals("tokenA", update.getString("previous"))
    }
}
