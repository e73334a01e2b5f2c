/*
 * Takes a new password and its confirmation, and keeps the decide button enabled only while the
 * registration form's isInputComplete accepts the pair. A click sends both strings to the host
 * activity.
 */
package jp.co.jalrelin.exreserve.fragment.passreminder

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.Fragment
import jp.co.jalrelin.exreserve.databinding.FragmentInputPasswordBinding
import jp.co.jalrelin.exreserve.fragment.userregister.RegisterInputPasswordFragment

/**
 * パスワード再設定: the new password, typed twice, goes to the server.
 */
class PassReminderRegisterFragment : Fragment() {

    interface PassReminderRegisterListener {
        fun onRegisterPassword(password: String, confirmPassword: String)
    }

    companion object {
        fun newInstance(): PassReminderRegisterFragment = PassReminderRegisterFragment()
    }

    private var listener: PassReminderRegisterListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Stays null without the interface on the host, and then the decide button does nothing.
        listener = context as? PassReminderRegisterListener
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentInputPasswordBinding.inflate(inflater, container, false)
        // The same rule as the registration form: typed, and typed again the same way.
        val updateButton = {
            binding.decideButton.isEnabled = RegisterInputPasswordFragment.isInputComplete(
                binding.passwordText.text.toString(), binding.passwordConfirmationText.text.toString()
            )
        }
        // Evaluated once so the button starts in the right state; each watcher below re-runs it
        // after every edit of either field.
        updateButton()
        binding.passwordText.doAfterTextChanged { updateButton() }
        binding.passwordConfirmationText.doAfterTextChanged { updateButton() }
        binding.decideButton.setOnClickListener {
            // Both texts are passed unchanged, the confirmation included.
            listener?.onRegisterPassword(
                binding.passwordText.text.toString(), binding.passwordConfirmationText.text.toString()
            )
        }
        return binding.root
    }
}
