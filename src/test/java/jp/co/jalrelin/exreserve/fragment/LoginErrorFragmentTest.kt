/*
 * Drives LoginFragment and ErrorFragment inside Host, which adds LoginFragment's listener to
 * FragmentHostActivity. Each login callback is logged into calls with the credential type and ID.
 * Login tests type into the two fields, press login and compare calls. Error tests check the
 * button text and the link's visibility.
 */
package jp.co.jalrelin.exreserve.fragment

import android.os.Parcel
import android.view.View
import android.widget.Button
import android.widget.EditText
import jp.co.jalrelin.exreserve.model.LoginUserData
import jp.co.jalrelin.exreserve.model.SaveAccount
import jp.co.jalrelin.exreserve.model.UserAccounts
import jp.co.jalrelin.exreserve.model.enums.CredentialType
import jp.co.jalrelin.exreserve.model.enums.ErrorFragmentValue
import jp.co.jalrelin.exreserve.model.navigation.NavigatorErrorType
import jp.co.jalrelin.exreserve.or.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class LoginErrorFragmentTest {

    class Host : FragmentHostActivity(), LoginFragment.OnLoginListener {
        /**
         * Logged as "integrative <id>", the call made when no credential type is chosen on the
         * device.
         */
        override fun onIntegrativeLogin(loginUserData: LoginUserData, phoneAuthNumber: String?) { calls += "integrative ${loginUserData.id}" }
        override fun onPasswordReminder(credentialType: CredentialType) { calls += "reminder" }
        override fun onRegisterUser(credentialType: CredentialType, routeSearchKey: String?) { calls += "register" }
        override fun onIdReminder(credentialType: CredentialType) { calls += "id reminder" }
        override fun onSmartExFaq() { calls += "faq" }
        /**
         * Logged as the enum name followed by the ID, for example "SMART_EX member1".
         */
        override fun onLogin(credentialType: CredentialType, loginUserData: LoginUserData, phoneAuthNumber: String?) { calls += "$credentialType ${loginUserData.id}" }
        override fun onExternalIdLogin(credentialType: CredentialType, routeSearchKey: String?) { calls += "external" }
        override fun onLoginScreenShown() {}
    }

    /**
     * JUnit makes a new test instance for each test, so each test gets a fresh activity and an
     * empty calls list.
     */
    private val host = Robolectric.buildActivity(Host::class.java).setup().get()

    /**
     * Each call is one login attempt with the given text in both fields.
     */
    private fun login(id: String, password: String) {
        host.findViewById<EditText>(R.id.login_id_input).setText(id)
        host.findViewById<EditText>(R.id.password_input).setText(password)
        host.findViewById<View>(R.id.login_button).performClick()
    }

    /**
     * Wraps the given saved accounts in a UserAccounts and shows the new LoginFragment at once
     * through host.show.
     */
    private fun showLogin(vararg saved: SaveAccount) = LoginFragment.newInstance(false, UserAccounts(saved.toMutableList(), 3), null, false)
        .also { host.show(it) }

    @Test
    fun loginNeedsBothFields() {
        showLogin()
        login(" ", "secret")
        login("member1", "")
        // A blank ID and an empty password both stop the login before any listener call.
        assertTrue(host.calls.isEmpty())
        assertNotNull(host.findViewById<EditText>(R.id.password_input).error)
    }

    @Test
    fun savedIdLogsInToItsServiceAndANewIdLetsTheServerChoose() {
        val fragment = showLogin(SaveAccount(CredentialType.SMART_EX, "member1"))
        // The saved IDs must survive the activity's saved state.
        Parcel.obtain().writeBundle(fragment.requireArguments())
        login("member1", "secret")
        login("member2", "secret")
        // The saved ID logs in with its saved type, while the unsaved ID goes to
        // onIntegrativeLogin.
        assertEquals(listOf("SMART_EX member1", "integrative member2"), host.calls)
    }

    @Test
    fun biometricCredentialTypeIsTheStoredOrdinal() {
        // The credential type is passed as the ordinal written as text, and here "J_WEST" comes
        // back from it.
        showLogin().loginWithBiometricCredential("member1", "secret", CredentialType.J_WEST.ordinal.toString())
        assertEquals(listOf("J_WEST member1"), host.calls)
    }

    @Test
    fun errorButtonTitleOverridesTheValuesLabel() {
        val value = ErrorFragmentValue.create("Title", "Message", null, "Back")
        host.show(ErrorFragment.newInstance(value, null))
        // With no resource id, the button shows the value's own label "Back".
        assertEquals("Back", host.findViewById<Button>(R.id.error_button).text.toString())
        host.show(ErrorFragment.newInstance(value, R.string.error_back_to_login_button))
        // A given string resource replaces that label.
        assertEquals(host.getString(R.string.error_back_to_login_button), host.findViewById<Button>(R.id.error_button).text.toString())
    }

    @Test
    fun errorLinkIsShownOnlyForASuspendedSale() {
        val value = ErrorFragmentValue.create("Title", "Message", null, "Back")
        host.show(ErrorFragment.newInstance(value, null, NavigatorErrorType.FAILED_ERROR, "https://example.com/"))
        // FAILED_ERROR hides the link even though a URL is given.
        assertEquals(View.GONE, host.findViewById<View>(R.id.error_link).visibility)
        host.show(ErrorFragment.newInstance(value, null, NavigatorErrorType.TRAINS_CURRENTLY_SUSPENDED_FOR_SALE, "https://example.com/"))
        // Only TRAINS_CURRENTLY_SUSPENDED_FOR_SALE shows the link.
        assertEquals(View.VISIBLE, host.findViewById<View>(R.id.error_link).visibility)
    }
}
