/*
 * Shows either a mail-address field or the card and birth-date fields, chosen by whether the
 * credential type argument is SMART_EX. The send button stays enabled only while the visible group
 * passes its checks. Every text change reruns the check, which uses the validators of the
 * password-reminder input fragments. Sending builds an Identification from that group and passes
 * it to the host activity.
 */
package jp.co.jalrelin.exreserve.fragment.idreminder

import android.content.Context
import android.os.Bundle
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.Fragment
import jp.co.jalrelin.exreserve.databinding.FragmentIdReminderInputBinding
import jp.co.jalrelin.exreserve.fragment.passreminder.PassReminderInputFragment
import jp.co.jalrelin.exreserve.fragment.passreminder.PassReminderInputSmartEXFragment
import jp.co.jalrelin.exreserve.model.Identification
import jp.co.jalrelin.exreserve.model.enums.CredentialType

/**
 * ID案内の本人確認: SMART_EX members give the registered card and birth date, the others their
 * registered mail address (the fields IDRemindAction sends).
 */
class IDReminderInputFragment : Fragment() {

    interface IDReminderInputListener {
        fun onIdReminderRequested(identification: Identification)
    }

    companion object {
        private const val ARG_CREDENTIAL_TYPE = "arg_credential_type"

        fun newInstance(credentialType: CredentialType): IDReminderInputFragment =
            IDReminderInputFragment().apply { arguments = bundleOf(ARG_CREDENTIAL_TYPE to credentialType) }
    }

    private var listener: IDReminderInputListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = context as? IDReminderInputListener
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentIdReminderInputBinding.inflate(inflater, container, false)
        val credentialType = requireArguments().getSerializable(ARG_CREDENTIAL_TYPE) as CredentialType
        val isSmartEx = credentialType == CredentialType.SMART_EX
        // The two groups are exclusive, so exactly one of them is visible at a time.
        binding.mailAddressText.isVisible = !isSmartEx
        listOf(
            binding.cardNumberText, binding.cardExpirationText, binding.birthYearText, binding.birthMonthText,
            binding.birthDayText
        ).forEach { it.isVisible = isSmartEx }
        // All six fields trigger this check, but the branch reads only the group for the current
        // type, so text in hidden fields never changes the result.
        val updateButton = {
            binding.sendButton.isEnabled = if (isSmartEx) {
                // All three checks must pass: card number, card expiration, and a birth date taken
                // from three separate fields.
                PassReminderInputSmartEXFragment.isCardNumber(binding.cardNumberText.text.toString()) &&
                    PassReminderInputSmartEXFragment.isCardExpiration(binding.cardExpirationText.text.toString()) &&
                    PassReminderInputFragment.isBirthDate(
                        binding.birthYearText.text.toString(),
                        binding.birthMonthText.text.toString(),
                        binding.birthDayText.text.toString()
                    )
            } else {
                // Other credential types need only a string that Android's EMAIL_ADDRESS pattern
                // matches.
                Patterns.EMAIL_ADDRESS.matcher(binding.mailAddressText.text.toString()).matches()
            }
        }
        // Called once at the start, so the button state is set before any text changes.
        updateButton()
        listOf(
            binding.mailAddressText, binding.cardNumberText, binding.cardExpirationText, binding.birthYearText,
            binding.birthMonthText, binding.birthDayText
        ).forEach { it.doAfterTextChanged { updateButton() } }
        binding.sendButton.setOnClickListener {
            listener?.onIdReminderRequested(
                if (isSmartEx) {
                    // Month and day are padded to two digits, so 3 becomes 03. The year is sent as
                    // typed.
                    Identification(
                        credentialType = credentialType,
                        cardNumber = binding.cardNumberText.text.toString(),
                        cardExpiration = binding.cardExpirationText.text.toString(),
                        birthYear = binding.birthYearText.text.toString(),
                        birthMonth = binding.birthMonthText.text.toString().padStart(2, '0'),
                        birthDay = binding.birthDayText.text.toString().padStart(2, '0')
                    )
                } else {
                    // Only the credential type and mail address are passed, and the card and birth
                    // fields are left out.
                    Identification(credentialType = credentialType, mailAddress = binding.mailAddressText.text.toString())
                }
            )
        }
        return binding.root
    }
}
