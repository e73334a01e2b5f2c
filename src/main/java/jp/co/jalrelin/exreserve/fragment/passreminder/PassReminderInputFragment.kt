/*
 * Collects the member ID, birth date and phone number, and enables the send button only while all
 * three pass their checks. A click builds an Identification with the credential type from the
 * arguments and with the month and day padded to two digits. It then calls the J_WEST callback for
 * J_WEST and the EXPRESS callback for every other type. The SMART_EX form reuses isBirthDate.
 */
package jp.co.jalrelin.exreserve.fragment.passreminder

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.Fragment
import java.util.Calendar
import jp.co.jalrelin.exreserve.databinding.FragmentPassReminderInputBinding
import jp.co.jalrelin.exreserve.fragment.userinfo.EditUserInfoPhoneNumberFragment
import jp.co.jalrelin.exreserve.model.Identification
import jp.co.jalrelin.exreserve.model.enums.CredentialType

/**
 * パスワード再設定の本人確認（EXPRESS / J_WEST）: member ID, birth date and phone number.
 */
class PassReminderInputFragment : Fragment() {

    companion object {
        private const val ARG_CREDENTIAL_TYPE = "arg_credential_type"

        fun newInstance(credentialType: CredentialType): PassReminderInputFragment =
            PassReminderInputFragment().apply { arguments = bundleOf(ARG_CREDENTIAL_TYPE to credentialType) }

        /**
         * A birth date is a four-digit year and a month and day that exist together on the
         * calendar (29 February only in a leap year).
         */
        fun isBirthDate(year: String, month: String, day: String): Boolean {
            // Only the ASCII digits 0 to 9 count, so a two-digit year or one with a sign fails.
            if (year.length != 4 || !year.all { it in '0'..'9' }) return false
            // toIntOrNull reads 02 as 2 and gives null for empty or non-numeric text, which
            // returns false.
            val m = month.toIntOrNull() ?: return false
            val d = day.toIntOrNull() ?: return false
            if (m !in 1..12 || d < 1) return false
            // clear() drops the current time fields, and months are zero-based, so month 2 sets
            // February of the given year. February 2024 then has a maximum of 29 days and February
            // 2023 has 28.
            val calendar = Calendar.getInstance().apply { clear(); set(year.toInt(), m - 1, 1) }
            // So 2023/2/29 fails, 2024/2/29 passes and 4/31 fails in any year.
            return d <= calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
        }
    }

    private var listener: IPassReminderInput? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Null if the host does not implement the interface, and then the send button does
        // nothing.
        listener = context as? IPassReminderInput
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentPassReminderInputBinding.inflate(inflater, container, false)
        // Set by newInstance; a missing argument makes this cast throw.
        val credentialType = requireArguments().getSerializable(ARG_CREDENTIAL_TYPE) as CredentialType
        val updateButton = {
            binding.sendButton.isEnabled = binding.memberIdText.text.toString().isNotEmpty() &&
                isBirthDate(
                    binding.birthYearText.text.toString(),
                    binding.birthMonthText.text.toString(),
                    binding.birthDayText.text.toString()
                ) &&
                EditUserInfoPhoneNumberFragment.isPhoneNumber(binding.phoneNumberText.text.toString())
        }
        // Evaluated once so the button state matches the fields before any typing; later edits
        // re-run it through the watchers below.
        updateButton()
        listOf(
            binding.memberIdText, binding.birthYearText, binding.birthMonthText, binding.birthDayText,
            binding.phoneNumberText
        ).forEach { it.doAfterTextChanged { updateButton() } }
        binding.sendButton.setOnClickListener {
            val memberId = binding.memberIdText.text.toString()
            val identification = Identification(
                credentialType = credentialType,
                birthYear = binding.birthYearText.text.toString(),
                birthMonth = binding.birthMonthText.text.toString().padStart(2, '0'),
                birthDay = binding.birthDayText.text.toString().padStart(2, '0'),
                memberId = memberId,
                telephoneNumber = binding.phoneNumberText.text.toString()
            )
            // The member ID is the number the request is made for.
            if (credentialType == CredentialType.J_WEST) {
                listener?.onSendOnetimePasswordJWest(identification, memberId)
            } else {
                // EXPRESS and any other type that is not J_WEST take this branch.
                listener?.onSendOnetimePasswordExpress(identification, memberId)
            }
        }
        return binding.root
    }
}
