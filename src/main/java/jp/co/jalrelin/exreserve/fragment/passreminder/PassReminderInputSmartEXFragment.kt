/*
 * Collects the member ID, birth date, card number and card expiry for the SMART_EX credential
 * type, and enables sending only while all four pass their checks. The birth-date rule comes from
 * PassReminderInputFragment; the card rules are defined here. A click builds an Identification
 * fixed to SMART_EX, with no phone number, and passes it to the host activity together with the
 * member ID.
 */
package jp.co.jalrelin.exreserve.fragment.passreminder

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.Fragment
import jp.co.jalrelin.exreserve.databinding.FragmentPassReminderInputSmartExBinding
import jp.co.jalrelin.exreserve.model.Identification
import jp.co.jalrelin.exreserve.model.enums.CredentialType

/**
 * パスワード再設定の本人確認（SMART_EX）: member ID, birth date and the registered card.
 */
class PassReminderInputSmartEXFragment : Fragment() {

    companion object {
        /**
         * Takes no arguments because the credential type is always SMART_EX.
         */
        fun newInstance(): PassReminderInputSmartEXFragment = PassReminderInputSmartEXFragment()

        /**
         * A card number is 14 to 16 digits (the lengths the card brands issue).
         */
        fun isCardNumber(input: String): Boolean = input.length in 14..16 && input.all { it in '0'..'9' }

        /**
         * A card expiry is MMYY with a month from 01 to 12.
         */
        fun isCardExpiration(input: String): Boolean =
            input.length == 4 && input.all { it in '0'..'9' } && input.substring(0, 2).toInt() in 1..12
    }

    private var listener: IPassReminderInput? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Stays null without the interface on the host, and then sending does nothing.
        listener = context as? IPassReminderInput
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentPassReminderInputSmartExBinding.inflate(inflater, container, false)
        // For example, a 13-digit card number, or an expiry of 1325 with month 13, keeps the
        // button disabled, while an expiry of 0126 passes because month 01 lies in 1 to 12. Spaces
        // or hyphens in the card number also fail, since only the digits 0 to 9 are allowed.
        val updateButton = {
            binding.sendButton.isEnabled = binding.memberIdText.text.toString().isNotEmpty() &&
                PassReminderInputFragment.isBirthDate(
                    binding.birthYearText.text.toString(),
                    binding.birthMonthText.text.toString(),
                    binding.birthDayText.text.toString()
                ) &&
                isCardNumber(binding.cardNumberText.text.toString()) &&
                isCardExpiration(binding.cardExpirationText.text.toString())
        }
        // Run once so the button reflects the fields before any typing.
        updateButton()
        listOf(
            binding.memberIdText, binding.birthYearText, binding.birthMonthText, binding.birthDayText,
            binding.cardNumberText, binding.cardExpirationText
        ).forEach { it.doAfterTextChanged { updateButton() } }
        binding.sendButton.setOnClickListener {
            val memberId = binding.memberIdText.text.toString()
            // The card number and expiry are sent as typed; the checks above have already limited
            // them to digits.
            listener?.onSendOnetimePasswordSmartEx(
                Identification(
                    credentialType = CredentialType.SMART_EX,
                    cardNumber = binding.cardNumberText.text.toString(),
                    cardExpiration = binding.cardExpirationText.text.toString(),
                    birthYear = binding.birthYearText.text.toString(),
                    birthMonth = binding.birthMonthText.text.toString().padStart(2, '0'),
                    birthDay = binding.birthDayText.text.toString().padStart(2, '0'),
                    memberId = memberId
                ),
                memberId
            )
        }
        return binding.root
    }
}
