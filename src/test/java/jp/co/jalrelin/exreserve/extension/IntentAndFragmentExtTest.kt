/*
 * Checks the Intent and fragment extensions. isValueUsedBefore is read from the intent's flags.
 * replaceFragment, addFragment and findFragment act on HostActivity's container. The back stack
 * test shows that an added fragment's back stack entry and tag are both its simple class name.
 */
package jp.co.jalrelin.exreserve.extension

import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import jp.co.jalrelin.exreserve.or.R
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class IntentAndFragmentExtTest {

    class HostActivity : FragmentActivity() {
        override fun onCreate(savedInstanceState: Bundle?) {
            // The theme has to be set before super.onCreate builds the window.
            setTheme(androidx.appcompat.R.style.Theme_AppCompat)
            super.onCreate(savedInstanceState)
            // The fragment extensions put fragments into R.id.container, so the layout is a bare
            // frame with that id.
            setContentView(FrameLayout(this).apply { id = R.id.container })
        }
    }

    class FirstFragment : Fragment()
    class SecondFragment : Fragment()

    @Test
    fun intentReplayedFromRecentsCountsAsUsed() {
        assertFalse(Intent(Intent.ACTION_VIEW).isValueUsedBefore())
        /**
         * The system sets FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY when a task is relaunched from
         * recents; that flag alone marks the intent as used.
         */
        assertTrue(Intent(Intent.ACTION_VIEW).addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY).isValueUsedBefore())
    }

    @Test
    fun backStackEntriesAreNamedBySimpleClassName() {
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        val first = FirstFragment()
        activity.replaceFragment(first)
        activity.addFragment(SecondFragment(), addToBackStack = true)
        // Fragment commits are asynchronous, so they are run now before the container is read.
        activity.supportFragmentManager.executePendingTransactions()
        assertTrue(activity.findFragment(R.id.container) is SecondFragment)

        // Popping inclusively by the name "SecondFragment" removes that entry and brings back the
        // replaced fragment.
        activity.supportFragmentManager.popBackStackImmediate(
            SecondFragment::class.java.simpleName, FragmentManager.POP_BACK_STACK_INCLUSIVE
        )
        assertSame(first, activity.findFragment(R.id.container))
        // The tag is also the simple name, and nothing carries it after the pop.
        assertNull(activity.supportFragmentManager.findFragmentByTag(SecondFragment::class.java.simpleName))
    }
}
