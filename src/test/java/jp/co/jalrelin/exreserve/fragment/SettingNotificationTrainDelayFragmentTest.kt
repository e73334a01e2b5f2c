/*
 * Shows the train delay settings screen in SETTING mode with the given settings, changes the
 * timing spinner and the push switch, then presses save. It checks the one NotificationTrainDelay
 * that the host's listener receives.
 */
package jp.co.jalrelin.exreserve.fragment

import android.os.Bundle
import android.widget.Button
import android.widget.Spinner
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import jp.co.jalrelin.exreserve.model.NotificationTrainDelay
import jp.co.jalrelin.exreserve.or.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SettingNotificationTrainDelayFragmentTest {

    class Host : AppCompatActivity(), SettingNotificationTrainDelayFragment.OnNotificationTrainDelayListener {
        val updates = mutableListOf<NotificationTrainDelay>()

        override fun onCreate(savedInstanceState: Bundle?) {
            setTheme(R.style.AppTheme)
            super.onCreate(savedInstanceState)
        }

        override fun onNotificationTrainDelayUpdated(
            screenType: SettingNotificationTrainDelayFragment.Type,
            updatedSettings: NotificationTrainDelay
        ) {
            // Records every settings object reported on save, in order.
            updates += updatedSettings
        }

        override fun showNotificationGuidance() {}
    }

    @Test
    fun saveHandsOverTheChosenCandidatesAndThePushSwitch() {
        val host = Robolectric.buildActivity(Host::class.java).setup().get()
        val settings = NotificationTrainDelay(
            true, false, false, "0100", listOf("0030", "0100"), "0030", listOf("0030", "0200")
        )
        host.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, SettingNotificationTrainDelayFragment.newInstance(SettingNotificationTrainDelayFragment.Type.SETTING, settings))
            .commitNow()

        // Position 1 is expected to come back as notice timing "0200".
        host.findViewById<Spinner>(R.id.train_delay_notice_timing_spinner).setSelection(1)
        // Turning the switch off is expected to show up as optionalFlag false.
        host.findViewById<SwitchCompat>(R.id.train_delay_push_switch).isChecked = false
        host.findViewById<Button>(R.id.train_delay_save_button).performClick()

        // single() fails unless the save reported exactly one update.
        val saved = host.updates.single()
        // The minimum time was not touched, so the starting "0100" is expected back.
        assertEquals("0100", saved.trainDelayMinTime)
        assertEquals("0200", saved.trainDelayNoticeTiming)
        assertEquals(false, saved.optionalFlag)
    }
}
