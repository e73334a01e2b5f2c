/*
 * Takes a mobile phone number and reports it to the host by one of two callbacks, chosen by the
 * flag given to newInstance. The number and the flag travel in the arguments; the field is
 * prefilled from them only on first creation, and the register button is enabled only while
 * isPhoneNumber accepts the text.
 */
package jp.co.jalrelin.exreserve.fragment.userinfo

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.Fragment
import jp.co.jalrelin.exreserve.databinding.FragmentEditUserInfoPhoneNumberBinding

/**
 * 携帯電話番号の登録. One-time passwords go by SMS to this number, so a member without one is
 * sent here first. Coming from the mail relief (some mails undelivered) reports on its own path.
 */
class EditUserInfoPhoneNumberFragment : Fragment() {

    interface EditUserInfoPhoneNumberListener {
        fun onRegisterUserInfoPhoneNumber(phoneNumber: String)
        fun onRegisterUserInfoPhoneNumberViaSomeMailsUndelivered(phoneNumber: String)
    }

    companion object {
        private const val ARG_PHONE_NUMBER = "arg_phone_number"
        private const val ARG_VIA_SOME_MAILS_UNDELIVERED = "arg_via_some_mails_undelivered"

        /**
         * phoneNumber may be null; the field then starts empty.
         */
        fun newInstance(phoneNumber: String?, transitionsViaSomeMailsUndelivered: Boolean): EditUserInfoPhoneNumberFragment =
            EditUserInfoPhoneNumberFragment().apply {
                arguments = bundleOf(
                    ARG_PHONE_NUMBER to phoneNumber,
                    ARG_VIA_SOME_MAILS_UNDELIVERED to transitionsViaSomeMailsUndelivered
                )
            }

        /**
         * A phone number is digits only (the field's keyboard also offers symbols); its length
         * and owner are the server's to check.
         */
        fun isPhoneNumber(input: String): Boolean = input.isNotEmpty() && input.all { it in '0'..'9' }
    }

    private var listener: EditUserInfoPhoneNumberListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = context as? EditUserInfoPhoneNumberListener
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentEditUserInfoPhoneNumberBinding.inflate(inflater, container, false)
        val viaSomeMailsUndelivered = requireArguments().getBoolean(ARG_VIA_SOME_MAILS_UNDELIVERED)
        if (savedInstanceState == null) {
            // Skipped on recreation so the restored text is not replaced by the original number.
            binding.phoneNumberText.setText(requireArguments().getString(ARG_PHONE_NUMBER).orEmpty())
        }
        // Example: "09012345678" enables the button, while "090-1234-5678" or an empty field
        // disables it, since only digits pass isPhoneNumber.
        val updateButton = { binding.registerButton.isEnabled = isPhoneNumber(binding.phoneNumberText.text.toString()) }
        // Run once now so the button matches the prefilled text; later edits and restored text
        // reach it through the watcher below.
        updateButton()
        binding.phoneNumberText.doAfterTextChanged { updateButton() }
        binding.registerButton.setOnClickListener {
            val phoneNumber = binding.phoneNumberText.text.toString()
            // The flag picks the callback; the text is sent exactly as typed, with no trimming.
            if (viaSomeMailsUndelivered) {
                listener?.onRegisterUserInfoPhoneNumberViaSomeMailsUndelivered(phoneNumber)
            } else {
                listener?.onRegisterUserInfoPhoneNumber(phoneNumber)
            }
        }
        return binding.root
    }
}
