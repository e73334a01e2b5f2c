/*
 * Collects a card number, a birth date in three fields and a phone number, and keeps the next
 * button disabled until the card number is non-empty, the three date fields pass
 * PassReminderInputFragment.isBirthDate and the phone passes
 * EditUserInfoPhoneNumberFragment.isPhoneNumber. The credential type travels in the arguments set
 * by create and is read back when the view is built. A tap on next packs the fields into an
 * Identification and hands it to the host activity through OnInputPersonalIdListener.
 */
package jp.co.jalrelin.exreserve.fragment.userregister

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.Fragment
import jp.co.jalrelin.exreserve.databinding.FragmentRegisterInputPersonalIdBinding
import jp.co.jalrelin.exreserve.fragment.passreminder.PassReminderInputFragment
import jp.co.jalrelin.exreserve.fragment.userinfo.EditUserInfoPhoneNumberFragment
import jp.co.jalrelin.exreserve.model.Identification
import jp.co.jalrelin.exreserve.model.enums.CredentialType

/**
 * 会員登録の本人確認（EXPRESS / J_WEST）: the number of the card the member holds, birth date and
 * phone number. The card's number becomes the new member's user ID.
 */
class RegisterInputPersonalIdFragment : Fragment() {

    interface OnInputPersonalIdListener {
        /**
         * apiNumber is the same typed card number that also fills both cardNumber and
         * medicalCardNumber of the identification.
         */
        fun onInputPersonalId(identification: Identification, apiNumber: String)
    }

    companion object {
        private const val ARG_CREDENTIAL_TYPE = "arg_credential_type"

        fun create(credentialType: CredentialType): RegisterInputPersonalIdFragment =
            RegisterInputPersonalIdFragment().apply { arguments = bundleOf(ARG_CREDENTIAL_TYPE to credentialType) }
    }

    private var listener: OnInputPersonalIdListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Only a host activity implementing the interface is kept; any other host leaves the
        // listener null, and taps on next then do nothing.
        listener = context as? OnInputPersonalIdListener
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentRegisterInputPersonalIdBinding.inflate(inflater, container, false)
        // Needs the arguments from create: without them requireArguments throws, and a missing
        // type fails the cast to the non-null CredentialType.
        val credentialType = requireArguments().getSerializable(ARG_CREDENTIAL_TYPE) as CredentialType
        val updateButton = {
            binding.nextButton.isEnabled = binding.cardNumberText.text.toString().isNotEmpty() &&
                PassReminderInputFragment.isBirthDate(
                    binding.birthYearText.text.toString(),
                    binding.birthMonthText.text.toString(),
                    binding.birthDayText.text.toString()
                ) &&
                EditUserInfoPhoneNumberFragment.isPhoneNumber(binding.phoneNumberText.text.toString())
        }
        // Sets the starting state before any typing; with an empty card number the button starts
        // disabled.
        updateButton()
        listOf(
            binding.cardNumberText, binding.birthYearText, binding.birthMonthText, binding.birthDayText,
            binding.phoneNumberText
        ).forEach { it.doAfterTextChanged { updateButton() } }
        binding.nextButton.setOnClickListener {
            val number = binding.cardNumberText.text.toString()
            // Month and day are zero-padded to two digits, so "3" becomes "03" while "12" stays as
            // it is; the year goes as typed.
            listener?.onInputPersonalId(
                Identification(
                    credentialType = credentialType,
                    birthYear = binding.birthYearText.text.toString(),
                    birthMonth = binding.birthMonthText.text.toString().padStart(2, '0'),
                    birthDay = binding.birthDayText.text.toString().padStart(2, '0'),
                    telephoneNumber = binding.phoneNumberText.text.toString(),
                    cardNumber = number,
                    medicalCardNumber = number
                ),
                number
            )
        }
        return binding.root
    }
}
