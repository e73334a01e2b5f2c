/*
 * Drives the app from launch through the terms screen to the login form under Robolectric, then
 * checks where a login leads. startThroughTerms is the shared precondition for every test. It
 * checks that the launcher resolves to LoginActivity, builds the terms screen that LoginActivity
 * started for a result, presses its three buttons in order, and hands the result back. Each test
 * then acts on the form and follows the next started activity, building it to read its text. The
 * login controller is kept in the base class's created list, so later steps can pause, resume or
 * send a new intent to that same activity.
 */
package jp.co.jalrelin.exreserve.jobs

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import jp.co.jalrelin.exreserve.activity.DashBoardActivity
import jp.co.jalrelin.exreserve.activity.ErrorActivity
import jp.co.jalrelin.exreserve.activity.ExternalServiceLinkCallbackActivity
import jp.co.jalrelin.exreserve.activity.LoginActivity
import jp.co.jalrelin.exreserve.activity.terms.ForeignTermsActivity
import jp.co.jalrelin.exreserve.fragment.LoginFragment
import jp.co.jalrelin.exreserve.model.navigation.NavigatorError
import jp.co.jalrelin.exreserve.or.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowProgressDialog
import java.net.HttpURLConnection
import java.net.URL

/**
 * Start and login: the launcher opens LoginActivity, whose terms gate (ForeignTermsActivity) comes
 * first; agreeing leads back to the login form, and the form logs in against the stand-in.
 */
class StartAndLoginJobTest : JobTest() {
    @Test
    fun agreeingToTheTermsLeadsToTheLoginForm() {
        val login = startThroughTerms()
        assertTrue(login.supportFragmentManager.findFragmentById(R.id.container) is LoginFragment)
    }

    @Test
    fun loginWithIdAndPasswordOpensTheDashboard() {
        val login = startThroughTerms()
        submit(login, "1234567890", "express123")
        val next = await { shadowOf(login).nextStartedActivity }
        assertEquals(DashBoardActivity::class.java.name, next.component!!.className)
        // The dashboard is built from the exact intent the login screen started, so any extras it
        // passes are seen.
        val dashboard = Robolectric.buildActivity(DashBoardActivity::class.java, next).setup().get()
        // The menu is the stand-in member's: no reservations, one notification.
        await { texts(dashboard).takeIf { "Notification history (1)" in it } }
        // Read only after the wait above, so the menu text has already been filled in.
        assertTrue("My reservations (0)" in texts(dashboard))
    }

    @Test
    fun aWrongPasswordShowsTheErrorAndStays() {
        val login = startThroughTerms()
        submit(login, "1234567890", "wrong")
        val next = await { shadowOf(login).nextStartedActivity }
        assertEquals(ErrorActivity::class.java.name, next.component!!.className)
        // The server's own error, not the fallback system error.
        val shown = next.extras!!.keySet().map { next.extras!!.get(it) }.filterIsInstance<NavigatorError>().single()
        assertEquals("WMUR0101E", shown.errorCode)
        val error = Robolectric.buildActivity(ErrorActivity::class.java, next).setup().get()
        assertTrue(error.getString(R.string.error_default_message) in texts(error))
        // The login screen must stay open underneath the error screen.
        assertFalse(login.isFinishing)
        assertTrue(login.supportFragmentManager.findFragmentById(R.id.container) is LoginFragment)
    }

    @Test
    fun theExternalIdSignInOfALinkedMemberOpensTheDashboard() {
        val login = startThroughTerms()
        // The member is linked to the external service before the button is pressed, so the
        // sign-in round trip finds the link.
        servers.reservation().member("1234567890").linkedServices.add("PP01")
        created.first().pause().resume() // back in front once the terms have closed
        login.findViewById<View>(R.id.external_id_login_button).press()
        // The browser shows the linked site's sign-in; signed in there, the site hands the result back by app link
        val browser = await { shadowOf(login).nextStartedActivity?.takeIf { it.action == Intent.ACTION_VIEW } }
        // Appending partnerAccount plays the part of signing in on the site, which only works if
        // the URL already has a query string. Redirects are not followed so that the Location
        // header, which carries the app link, can be read.
        val site = (URL(browser.dataString + "&partnerAccount=1234567890").openConnection() as HttpURLConnection)
            .apply { instanceFollowRedirects = false }
        val appLink = Intent(Intent.ACTION_VIEW, Uri.parse(site.getHeaderField("Location")))
        val callback = Robolectric.buildActivity(ExternalServiceLinkCallbackActivity::class.java, appLink).setup().get()
        // The callback activity forwards to another activity, and that intent is delivered as a
        // new intent to the first created controller.
        created.first().newIntent(shadowOf(callback).nextStartedActivity)
        val dashboard = open(login, DashBoardActivity::class.java)
        await { texts(dashboard).takeIf { "Notification history (1)" in it } }
    }

    /** Launches the app, agrees to the terms (tutorial, then About's login button) and hands the result back. */
    private fun startThroughTerms(): LoginActivity {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // Resolved from the package's launcher entry; !! fails if none is declared.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(LoginActivity::class.java.name, launch.component!!.className)
        // Added to created before setup, so later steps can resume this same login activity or
        // deliver a new intent to it.
        val login = Robolectric.buildActivity(LoginActivity::class.java, launch).also { created += it }.setup().get()
        // Removes and returns the first activity started for a result, which must be the terms
        // screen.
        val gate = shadowOf(login).nextStartedActivityForResult
        assertEquals(ForeignTermsActivity::class.java.name, gate.intent.component!!.className)

        val terms = Robolectric.buildActivity(ForeignTermsActivity::class.java, gate.intent).setup().get()
        // The app config is read from the stand-in while the terms are shown.
        await { ShadowProgressDialog.getLatestDialog()?.takeUnless { it.isShowing } }
        for (button in listOf(R.id.accept_button, R.id.start_button, R.id.login_button)) {
            // Runs posted main-thread work left by the previous press, so the next button is in
            // place before it is pressed.
            ShadowLooper.idleMainLooper()
            terms.findViewById<View>(button).press()
        }
        // Only a finished terms screen has a result to hand back.
        assertTrue(terms.isFinishing)
        // The result is not delivered automatically, so the terms screen's code and data are
        // passed in by hand; a null result intent becomes an empty Intent.
        shadowOf(login).receiveResult(gate.intent, shadowOf(terms).resultCode, shadowOf(terms).resultIntent ?: Intent())
        ShadowLooper.idleMainLooper()
        // Clears earlier records, so a test's await sees only activities started by its own
        // actions.
        shadowOf(login).clearNextStartedActivities()
        return login
    }

    /**
     * Fills both fields and presses login; the caller reads the outcome from the next started
     * activity.
     */
    private fun submit(login: Activity, id: String, password: String) {
        login.findViewById<EditText>(R.id.login_id_input).setText(id)
        login.findViewById<EditText>(R.id.password_input).setText(password)
        login.findViewById<View>(R.id.login_button).press()
    }
}
