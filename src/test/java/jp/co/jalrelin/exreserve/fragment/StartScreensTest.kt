/*
 * Uses FragmentHostActivity's calls list to check where the start screens' buttons report.
 * TermsFragment's agree and decline buttons each report once in click order.
 * BiometricAlertDialogFragment's positive button reports differently by alert type.
 */
package jp.co.jalrelin.exreserve.fragment

import android.content.DialogInterface
import android.view.View
import androidx.appcompat.app.AlertDialog
import jp.co.jalrelin.exreserve.fragment.dialog.BiometricAlertDialogFragment
import jp.co.jalrelin.exreserve.fragment.terms.TermsFragment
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
class StartScreensTest {
    private val host = Robolectric.buildActivity(FragmentHostActivity::class.java).setup().get()

    @Test
    fun termsGateAgreementButtonsReportToTheHostOnlyWhenShown() {
        // newInstance(true) shows the agreement buttons.
        host.show(TermsFragment.newInstance(true))
        host.findViewById<View>(R.id.agree_button).performClick()
        host.findViewById<View>(R.id.decline_button).performClick()
        assertEquals(listOf("agreed", "declined"), host.calls)

        // Opened from About, the terms are only read.
        host.show(TermsFragment.newInstance(false))
        // With false, the whole button row is GONE, so there is nothing to agree or decline.
        assertEquals(View.GONE, host.findViewById<View>(R.id.terms_buttons).visibility)
    }

    @Test
    fun biometricAlertOffersSettingsOnlyWhenTheDeviceNeedsConfiguring() {
        // Each call shows a new dialog, runs the main looper so the dialog exists before its
        // button is read, and runs it again after the click so posted callbacks reach the host.
        fun pressPositive(type: BiometricAlertDialogFragment.AlertType) {
            val fragment = BiometricAlertDialogFragment.newInstance(type)
            fragment.showDialog(host.supportFragmentManager)
            ShadowLooper.idleMainLooper()
            (fragment.dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            ShadowLooper.idleMainLooper()
        }
        pressPositive(BiometricAlertDialogFragment.AlertType.INVALIDATED)
        pressPositive(BiometricAlertDialogFragment.AlertType.CAN_USE_AFTER_CONFIGURATION)
        // INVALIDATED reports "dismissed" and CAN_USE_AFTER_CONFIGURATION reports "settings";
        // neither reports "disabled".
        assertEquals(listOf("dismissed", "settings"), host.calls)
    }
}
