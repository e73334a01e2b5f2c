package jp.co.jalrelin.exreserve

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import jp.co.jalrelin.exreserve.api.ServerSetting
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import standin.StandInServers
import java.nio.file.Paths

/**
 * The README's start command: starts the stand-in servers, points the app at them, starts the app
 * from its launcher intent as Android would (App and the activity from the manifest), follows the
 * activities it opens and prints what the screen in front shows.
 */
@RunWith(RobolectricTestRunner::class)
class StartProgram {
    @Test
    fun start() {
        val servers = StandInServers.start(Paths.get("stubs/standin/data"))
        System.setProperty(ServerSetting.PROPERTY, servers.baseUrl())
        try {
            val app = RuntimeEnvironment.getApplication()
            var intent = app.packageManager.getLaunchIntentForPackage(app.packageName)
            var activity: Activity? = null
            while (intent?.component != null) {
                @Suppress("UNCHECKED_CAST")
                val type = Class.forName(intent.component!!.className) as Class<Activity>
                println("Opened: " + type.simpleName)
                activity = Robolectric.buildActivity(type, intent).setup().get()
                ShadowLooper.idleMainLooper()
                intent = generateSequence { shadowOf(activity).nextStartedActivity }.lastOrNull { it.component != null }
            }
            println("In front: " + activity!!.javaClass.simpleName)
            visibleTexts(activity.window.decorView).forEach { println("  " + it) }
        } finally {
            servers.stop()
        }
    }

    private fun visibleTexts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
        view is TextView && view.text.isNotBlank() -> listOf(view.text.toString())
        else -> emptyList()
    }
}
