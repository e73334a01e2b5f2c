package jp.co.jalrelin.exreserve.activity

import android.os.SystemClock
import android.view.MotionEvent
import com.trello.rxlifecycle4.components.support.RxAppCompatActivity

/**
 * 連打防止の画面. A touch that starts within [RAPID_TAP_INTERVAL_MS] of the previous accepted
 * touch, or of a UI change announced with [beforeUiOperation] (a dialog, a fragment, the progress
 * spinner), is dropped with the rest of its gesture, so a quick second tap cannot fire an action
 * twice or land on a screen that has just replaced the one it was aimed at. Rx streams bind to the
 * lifecycle with RxLifecycle's bindToLifecycle().
 */
open class NoRapidTapActivity : RxAppCompatActivity() {

    private var lastAcceptedAt = 0L

    private var ignoringGesture = false

    protected fun beforeUiOperation() {
        lastAcceptedAt = SystemClock.uptimeMillis()
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.actionMasked == MotionEvent.ACTION_DOWN) {
            ignoringGesture = ev.eventTime - lastAcceptedAt < RAPID_TAP_INTERVAL_MS
            if (!ignoringGesture) {
                lastAcceptedAt = ev.eventTime
            }
        }
        if (ignoringGesture) {
            return true
        }
        return super.dispatchTouchEvent(ev)
    }

    companion object {
        const val RAPID_TAP_INTERVAL_MS = 500L
    }
}
