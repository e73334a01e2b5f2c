package jp.co.jalrelin.exreserve.fragment.userregister

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.Fragment
import jp.co.jalrelin.exreserve.databinding.FragmentInputPasswordBinding
import jp.co.jalrelin.exreserve.model.InputtedPassword
import jp.co.jalrelin.exreserve.model.enums.CredentialType

/**
 * 会員登録のパスワード入力. The same form fixes the password from the confirm screen (isFix).
 */
class RegisterInputPasswordFragment : Fragment() {

    interface OnInputPasswordListener {
        fun onPasswordDecided(inputtedPassword: InputtedPassword)
        fun onPasswordFixed(inputtedPassword: InputtedPassword)
    }

    companion object {
        private const val ARG_IS_FIX = "arg_is_fix"

        /**
         * The password rules are the server's and the same for every credential type, so the
         * type only names the flow the form belongs to.
         */
        @Suppress("UNUSED_PARAMETER")
        fun create(isFix: Boolean = false, credentialType: CredentialType): RegisterInputPasswordFragment =
            RegisterInputPasswordFragment().apply { arguments = bundleOf(ARG_IS_FIX to isFix) }

        /**
         * The form can be sent once a password is typed and typed again the same way; what a
         * valid password is, the server decides.
         */
        fun isInputComplete(password: String, passwordConfirmation: String): Boolean =
            password.isNotEmpty() && password == passwordConfirmation
    }

    private var listener: OnInputPasswordListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = context as? OnInputPasswordListener
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentInputPasswordBinding.inflate(inflater, container, false)
        val isFix = requireArguments().getBoolean(ARG_IS_FIX)
        val updateButton = {
            binding.decideButton.isEnabled = isInputComplete(
                binding.passwordText.text.toString(), binding.passwordConfirmationText.text.toString()
            )
        }
        updateButton()
        binding.passwordText.doAfterTextChanged { updateButton() }
        binding.passwordConfirmationText.doAfterTextChanged { updateButton() }
        binding.decideButton.setOnClickListener {
            val inputted = InputtedPassword(
                binding.passwordText.text.toString(), binding.passwordConfirmationText.text.toString()
            )
            if (isFix) listener?.onPasswordFixed(inputted) else listener?.onPasswordDecided(inputted)
        }
        return binding.root
    }
}
