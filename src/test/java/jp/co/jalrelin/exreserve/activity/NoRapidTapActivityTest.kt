/*
 * Checks the tap filtering that NoRapidTapActivity applies before touches reach the screen.
 * TapActivity counts each ACTION_DOWN that gets through to onTouchEvent, so its count shows which
 * taps were let through. One test sends three taps at chosen uptimes, and the other sends one tap
 * right after beforeUiOperation.
 */
package jp.co.jalrelin.exreserve.activity

import android.app.Application
import android.os.SystemClock
import android.view.MotionEvent
import jp.co.jalrelin.exreserve.or.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NoRapidTapActivityTest {

    class TapActivity : NoRapidTapActivity() {
        /**
         * Counts only the taps that passed the filter; moves and ups are not counted.
         */
        var taps = 0

        override fun onTouchEvent(event: MotionEvent): Boolean {
            if (event.actionMasked == MotionEvent.ACTION_DOWN) taps++
            return true
        }

        fun changeUi() = beforeUiOperation()
    }

    /**
     * The theme is set on the built instance before setup() runs onCreate, so it is in place while
     * the activity is created.
     */
    private fun start(): TapActivity =
        Robolectric.buildActivity(TapActivity::class.java).apply { get().setTheme(R.style.AppTheme) }.setup().get()

    /**
     * Each tap is one ACTION_DOWN at (1,1) with the same down and event time. It goes through
     * dispatchTouchEvent, so the activity's dispatch runs before onTouchEvent sees the event.
     */
    private fun TapActivity.tapAt(time: Long) =
        dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 1f, 1f, 0))

    @Test
    fun aSecondTapWithinTheIntervalIsDropped() {
        val activity = start()
        val first = SystemClock.uptimeMillis() + 1_000
        activity.tapAt(first)
        activity.tapAt(first + 100)
        activity.tapAt(first + 600)
        // The tap 100 ms after the first is dropped, and the one 600 ms after the first passes, so
        // two are counted.
        assertEquals(2, activity.taps)
    }

    @Test
    fun aTapRightAfterAUiChangeIsDropped() {
        val activity = start()
        activity.changeUi()
        activity.tapAt(SystemClock.uptimeMillis() + 100)
        // A tap 100 ms after beforeUiOperation is dropped, so none are counted.
        assertEquals(0, activity.taps)
    }
}
