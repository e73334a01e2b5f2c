/*
 * Checks that showIfNotShown puts up at most one description dialog, and that its positive button
 * tells the host once through onDescriptionClosed.
 */
package jp.co.jalrelin.exreserve.fragment.dialog

import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import jp.co.jalrelin.exreserve.or.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class NotificationDescriptionDialogFragmentTest {

    class Host : AppCompatActivity(), NotificationDescriptionDialogFragment.NotificationDescriptionDialogListener {
        /**
         * Counts the onDescriptionClosed calls.
         */
        var closed = 0

        override fun onCreate(savedInstanceState: Bundle?) {
            setTheme(R.style.AppTheme)
            super.onCreate(savedInstanceState)
        }

        override fun onDescriptionClosed() {
            closed++
        }
    }

    @Test
    fun shownOnceAndClosingTellsTheHost() {
        val host = Robolectric.buildActivity(Host::class.java).setup().get()
        repeat(2) {
            // Each round passes a new instance, so only showIfNotShown's own check can stop the
            // second one.
            NotificationDescriptionDialogFragment.newInstance().showIfNotShown(host.supportFragmentManager)
            // Runs the pending commit, so the first dialog is in the manager before the second
            // call checks for it.
            host.supportFragmentManager.executePendingTransactions()
        }
        val shown = host.supportFragmentManager.fragments.filterIsInstance<NotificationDescriptionDialogFragment>()
        // The second call must have added nothing.
        assertEquals(1, shown.size)

        (shown.single().dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Runs the posted dismissal work so the host's callback has run before counting.
        ShadowLooper.idleMainLooper()
        assertEquals(1, host.closed)
    }
}
