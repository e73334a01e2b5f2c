/*
 * Tests how ScreenImpl follows activity lifecycles and delivers campaigns. Screens are looked up
 * with Melvalor.getInstance().getScreen(activity). A resumed activity has a running screen, while
 * a destroyed activity, or one whose class the server config lists as ignorable, has none. A
 * campaign returned in reply to a tracked event reaches only the handler registered for its
 * target.
 */
package com.melvalor.android.internal

import android.app.Activity
import com.melvalor.android.Campaign
import com.melvalor.android.Melvalor
import org.json.JSONArray
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config as RoboConfig

@RunWith(RobolectricTestRunner::class)
@RoboConfig(application = android.app.Application::class)
class ScreenImplTest {
    private val server = TestServer()

    @Before
    fun setUp() = SdkTestSupport.reset()

    @After
    fun tearDown() = server.close()

    @Test
    fun anActivityHasARunningScreenWhileResumedAndNoneAfterDestroy() {
        // setup() runs create, start and resume; no SDK start() is made before the screen is
        // looked up.
        val controller = Robolectric.buildActivity(Activity::class.java).setup()
        val screen = Melvalor.getInstance().getScreen(controller.get()) as ScreenImpl
        assertTrue(screen.isRunning)
        controller.pause()
        assertFalse(screen.isRunning)
        controller.stop().destroy()
        assertNull(Melvalor.getInstance().getScreen(controller.get()))
    }

    @Test
    fun activitiesOfIgnorableClassesFromTheServerConfigGetNoScreen() {
        server.handler = { if (it.isConfig) TestServer.Reply(200, """{"ignorableClasses":["android.app.Activity"]}""") else TestServer.Reply(200, "[]") }
        // The first activity is created before the config arrives, so the check uses a second
        // activity built afterwards.
        SdkTestSupport.startWithActivity(server)
        SdkTestSupport.await { DependencyManager.getConfig().getList("ignorableClasses") != null }
        val later = Robolectric.buildActivity(Activity::class.java).setup()
        assertNull(Melvalor.getInstance().getScreen(later.get()))
    }

    @Test
    fun aCampaignAnsweringAnActionReachesTheScreensHandlerForItsTarget() {
        val campaign = """{"campaignId":"c1","experienceId":"e1","target":"exapp_home_articles","data":{"articleContent":[{"id":"a1"}]}}"""
        server.handler = {
            when {
                it.isConfig -> TestServer.Reply(200, "{}")
                // Only the event request carrying the "ex_app" action gets campaign responses; the
                // campaign's target matches the first handler registered below.
                it.body.contains("\"ex_app\"") -> TestServer.Reply(200, """[{"campaignResponses":[$campaign]}]""")
                else -> TestServer.Reply(200, "[]")
            }
        }
        val controller = SdkTestSupport.startWithActivity(server)
        SdkTestSupport.await { !DependencyManager.getConfig().isStale(3) }
        val screen = Melvalor.getInstance().getScreen(controller.get())!!
        val received = mutableListOf<Campaign>()
        screen.setCampaignHandler({ received += it }, "exapp_home_articles")
        // This handler throws if it is called, so the campaign must not be delivered to the
        // "other" target.
        screen.setCampaignHandler({ throw AssertionError("other target") }, "other")
        screen.trackEvent("ex_app")
        SdkTestSupport.await { received.isNotEmpty() }

        val action = server.eventRequests().single { it.body.contains("\"ex_app\"") }.events.getJSONObject(0)
        // The action event carries the id of the screen it was tracked on.
        assertEquals((screen as ScreenImpl).id, action.getString(".ri"))
        assertEquals("a1", (received[0].data.get("articleContent") as JSONArray).getJSONObject(0).getString("id"))
        assertFalse(received[0].isControlGroup)
    }
}
