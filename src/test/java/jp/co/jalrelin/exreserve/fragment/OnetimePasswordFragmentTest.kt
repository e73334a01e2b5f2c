/*
 * Adds OnetimePasswordFragment with the name "edit" to a host that records each
 * submitPasswordForEdit call. It checks that an empty code sends nothing, and that a typed code
 * comes back once together with the name the host gave.
 */
package jp.co.jalrelin.exreserve.fragment

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import jp.co.jalrelin.exreserve.or.R
import jp.co.jalrelin.exreserve.viewmodel.reserve.OneTimePasswordViewModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class OnetimePasswordFragmentTest {

    class Host : AppCompatActivity(), OnetimePasswordFragment.OnetimePasswordListener {
        val submitted = mutableListOf<Pair<String, String>>()

        override fun onCreate(savedInstanceState: Bundle?) {
            // The theme is set before super.onCreate so that it applies to the window.
            setTheme(R.style.AppTheme)
            super.onCreate(savedInstanceState)
        }

        override fun submitPasswordForEdit(password: String, calledFromName: String) {
            submitted += password to calledFromName
        }
    }

    @Test
    fun codeGoesBackWithTheNameTheHostGave() {
        val host = Robolectric.buildActivity(Host::class.java).setup().get()
        // commitNow puts the fragment's views in place, so the submit button and the field can be
        // found right away.
        host.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, OnetimePasswordFragment.newInstance("edit", OneTimePasswordViewModel(null)))
            .commitNow()
        val submit = host.findViewById<Button>(R.id.onetime_password_submit_button)

        // The field is still empty here, so this click must not submit.
        submit.performClick()
        host.findViewById<EditText>(R.id.onetime_password_edit).setText("123456")
        submit.performClick()

        // Only the second click reports, pairing the code with "edit".
        assertEquals(listOf("123456" to "edit"), host.submitted)
    }
}
