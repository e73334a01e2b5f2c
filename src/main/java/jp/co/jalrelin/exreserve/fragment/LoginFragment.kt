package jp.co.jalrelin.exreserve.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import jp.co.jalrelin.exreserve.databinding.FragmentLoginBinding
import jp.co.jalrelin.exreserve.model.LoginUserData
import jp.co.jalrelin.exreserve.model.UserAccounts
import jp.co.jalrelin.exreserve.model.enums.CredentialType
import jp.co.jalrelin.exreserve.or.R

/**
 * The login form. An ID saved before logs in to its own service; any other ID lets the server
 * pick the service. The links (register, reminders, external ID) act for the service chosen below
 * the form, which starts on the last saved account's service.
 */
class LoginFragment : Fragment() {

    private var _binding: FragmentLoginBinding? = null
    private val binding get() = _binding!!

    private var listener: OnLoginListener? = null

    /**
     * The saved IDs, newest first, each with its service.
     */
    @Suppress("UNCHECKED_CAST")
    private val savedAccounts: List<Pair<CredentialType, String>> by lazy {
        requireArguments().getSerializable(ARG_SAVED_ACCOUNTS) as ArrayList<Pair<CredentialType, String>>
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = context as? OnLoginListener
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentLoginBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = requireArguments()
        binding.routeSearchNotice.visibility = visibleIf(args.getBoolean(ARG_FROM_ROUTE_SEARCH))
        binding.biometricNotice.visibility = visibleIf(args.getBoolean(ARG_USE_TOUCH_ID))

        // A given e-mail (an activated user's ID, or empty from a route search) wins over the last
        // saved ID.
        val lastAccount = savedAccounts.firstOrNull()
        if (savedInstanceState == null) {
            binding.loginIdInput.setText(args.getString(ARG_EMAIL) ?: lastAccount?.second)
            binding.saveIdCheck.isChecked = lastAccount != null
            binding.serviceGroup.check(radioId(lastAccount?.first ?: CredentialType.EXPRESS_RESERVE))
        }

        binding.loginButton.setOnClickListener { login() }
        binding.externalIdLoginButton.setOnClickListener { listener?.onExternalIdLogin(selectedType(), null) }
        binding.registerButton.setOnClickListener { listener?.onRegisterUser(selectedType(), null) }
        binding.passwordReminderButton.setOnClickListener { listener?.onPasswordReminder(selectedType()) }
        binding.idReminderButton.setOnClickListener { listener?.onIdReminder(selectedType()) }
        binding.faqButton.setOnClickListener { listener?.onSmartExFaq() }
    }

    override fun onResume() {
        super.onResume()
        listener?.onLoginScreenShown()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /**
     * Both fields must be filled; an empty one is marked and nothing is sent.
     */
    private fun login() {
        val id = binding.loginIdInput.text.toString().trim()
        val password = binding.passwordInput.text.toString()
        binding.loginIdInput.error = if (id.isEmpty()) getString(R.string.login_error_id_empty) else null
        binding.passwordInput.error = if (password.isEmpty()) getString(R.string.login_error_password_empty) else null
        if (id.isEmpty() || password.isEmpty()) {
            return
        }

        val data = LoginUserData(id, password, binding.saveIdCheck.isChecked)
        val savedAccount = savedAccounts.firstOrNull { it.second == id }
        if (savedAccount != null) {
            listener?.onLogin(savedAccount.first, data, null)
        } else {
            listener?.onIntegrativeLogin(data, null)
        }
    }

    /**
     * Logs in with the credentials kept for biometric login; type is the CredentialType's ordinal
     * as LoginActivity stored it.
     */
    fun loginWithBiometricCredential(id: String, password: String, type: String) {
        binding.loginIdInput.setText(id)
        val credentialType = CredentialType.values()[type.toInt()]
        listener?.onLogin(credentialType, LoginUserData(id, password, binding.saveIdCheck.isChecked), null)
    }

    /**
     * The password is never kept once the login has gone elsewhere.
     */
    fun clearInput() {
        binding.passwordInput.text.clear()
    }

    /**
     * Drops the marks of a previous attempt.
     */
    fun refreshView() {
        binding.loginIdInput.error = null
        binding.passwordInput.error = null
    }

    private fun selectedType(): CredentialType = when (binding.serviceGroup.checkedRadioButtonId) {
        R.id.service_jwest_radio -> CredentialType.J_WEST
        R.id.service_smart_ex_radio -> CredentialType.SMART_EX
        else -> CredentialType.EXPRESS_RESERVE
    }

    private fun radioId(type: CredentialType): Int = when (type) {
        CredentialType.EXPRESS_RESERVE -> R.id.service_express_radio
        CredentialType.J_WEST -> R.id.service_jwest_radio
        CredentialType.SMART_EX -> R.id.service_smart_ex_radio
    }

    private fun visibleIf(shown: Boolean) = if (shown) View.VISIBLE else View.GONE

    interface OnLoginListener {
        fun onIntegrativeLogin(loginUserData: LoginUserData, phoneAuthNumber: String?)
        fun onPasswordReminder(credentialType: CredentialType)
        fun onRegisterUser(credentialType: CredentialType, routeSearchKey: String?)
        fun onIdReminder(credentialType: CredentialType)
        fun onSmartExFaq()
        fun onLogin(credentialType: CredentialType, loginUserData: LoginUserData, phoneAuthNumber: String?)
        fun onExternalIdLogin(credentialType: CredentialType, routeSearchKey: String?)
        fun onLoginScreenShown()
    }

    companion object {
        private const val ARG_USE_TOUCH_ID = "ARG_USE_TOUCH_ID"
        private const val ARG_SAVED_ACCOUNTS = "ARG_SAVED_ACCOUNTS"
        private const val ARG_EMAIL = "ARG_EMAIL"
        private const val ARG_FROM_ROUTE_SEARCH = "ARG_FROM_ROUTE_SEARCH"

        fun newInstance(
            useTouchId: Boolean,
            userAccounts: UserAccounts,
            email: String?,
            fromRouteSearch: Boolean
        ): LoginFragment {
            return LoginFragment().apply {
                arguments = Bundle().apply {
                    putBoolean(ARG_USE_TOUCH_ID, useTouchId)
                    // Kept as (service, ID) pairs, which the saved state can hold.
                    putSerializable(ARG_SAVED_ACCOUNTS, ArrayList(userAccounts.saveAccounts.map { it.type to it.id }))
                    putString(ARG_EMAIL, email)
                    putBoolean(ARG_FROM_ROUTE_SEARCH, fromRouteSearch)
                }
            }
        }
    }
}
