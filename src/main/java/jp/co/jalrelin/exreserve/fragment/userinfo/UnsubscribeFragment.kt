/*
 * Asks the member to confirm cancellation either by typing the login password or by switching to
 * SMS authentication, and reports the choice to the host. The smsOnly flag from the arguments
 * decides whether the password field and submit button appear; the SMS button always shows and
 * passes the flag back, so the host knows whether a password was an option.
 */
package jp.co.jalrelin.exreserve.fragment.userinfo

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.Fragment
import jp.co.jalrelin.exreserve.databinding.FragmentUnsubscribeBinding
import jp.co.jalrelin.exreserve.model.enums.CredentialType

/**
 * 退会の本人確認: the login password, or a one-time password by SMS. When the server asks for SMS
 * (smsOnly) only that way is offered.
 */
class UnsubscribeFragment : Fragment() {

    interface UnsubscribeListener {
        fun onPasswordSubmitted(password: String)
        fun onSmsAuthenticationSelected(smsOnly: Boolean)
        fun onCancelled()
    }

    companion object {
        private const val ARG_SMS_ONLY = "arg_sms_only"

        /**
         * The authentication requests carry the credential type the host keeps, so the form only
         * needs to know whether a password may be typed.
         */
        @Suppress("UNUSED_PARAMETER")
        fun newInstance(smsOnly: Boolean, credentialType: CredentialType): UnsubscribeFragment =
            UnsubscribeFragment().apply { arguments = bundleOf(ARG_SMS_ONLY to smsOnly) }
    }

    private var listener: UnsubscribeListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = context as? UnsubscribeListener
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentUnsubscribeBinding.inflate(inflater, container, false)
        val smsOnly = requireArguments().getBoolean(ARG_SMS_ONLY)
        // With smsOnly true both are hidden, leaving only the SMS and cancel buttons.
        binding.passwordText.isVisible = !smsOnly
        binding.submitButton.isVisible = !smsOnly
        // Any non-empty text enables submit; nothing here checks what was typed.
        val updateButton = { binding.submitButton.isEnabled = binding.passwordText.text.toString().isNotEmpty() }
        updateButton()
        binding.passwordText.doAfterTextChanged { updateButton() }
        binding.submitButton.setOnClickListener { listener?.onPasswordSubmitted(binding.passwordText.text.toString()) }
        // The flag goes back unchanged, whichever way the form was shown.
        binding.smsButton.setOnClickListener { listener?.onSmsAuthenticationSelected(smsOnly) }
        binding.cancelButton.setOnClickListener { listener?.onCancelled() }
        return binding.root
    }
}
