package jp.co.jalrelin.exreserve.jobs

import android.app.Application
import jp.co.jalrelin.exreserve.activity.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.android.controller.ActivityController
import org.robolectric.RuntimeEnvironment
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * The app's activity monitor (App): back from the background after the idle limit the member is sent to
 * login; a shorter absence keeps the screen; a locale change while away turns the foreign build to English.
 */
class WatchdogJobTest : JobTest() {
    @Test
    fun comingBackAfterTheIdleLimitOpensLogin() {
        val home = toBackground()
        stoppedAgo(TimeUnit.MINUTES.toMillis(8))
        home.start()
        assertNotNull(started(home.get(), LoginActivity::class.java))
    }

    @Test
    fun comingBackWithinTheLimitKeepsTheScreen() {
        val home = toBackground()
        stoppedAgo(TimeUnit.MINUTES.toMillis(1))
        home.start()
        assertNull(started(home.get(), LoginActivity::class.java))
    }

    @Test
    fun aLocaleChangedWhileAwayTurnsTheForeignBuildToEnglish() {
        val home = toBackground()
        Locale.setDefault(Locale.JAPAN)
        home.start()
        assertEquals(Locale.ENGLISH, Locale.getDefault())
    }

    /** Logs in, then every created activity leaves the foreground; gives the dashboard's controller. */
    private fun toBackground(): ActivityController<*> {
        login()
        created.forEach { it.pause().stop() }
        return created.last()
    }

    /** Moves the monitor's record of when the app left the foreground back by [millis]. */
    private fun stoppedAgo(millis: Long) {
        val callbacks = Application::class.java.getDeclaredField("mActivityLifecycleCallbacks")
            .apply { isAccessible = true }.get(RuntimeEnvironment.getApplication()) as List<*>
        val monitor = callbacks.first { it!!.javaClass.name.endsWith("ActivityMonitor") }!!
        monitor.javaClass.getDeclaredField("lastStoppedTime").apply { isAccessible = true }
            .set(monitor, Date(System.currentTimeMillis() - millis))
    }
}
