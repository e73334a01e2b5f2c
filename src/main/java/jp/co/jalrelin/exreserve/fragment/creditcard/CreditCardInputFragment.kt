package jp.co.jalrelin.exreserve.fragment.creditcard

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.IntentCompat
import androidx.core.os.bundleOf
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.Fragment
import io.card.payment.CreditCard
import jp.co.jalrelin.exreserve.activity.CreditCardScanActivity
import jp.co.jalrelin.exreserve.databinding.FragmentCreditCardInputBinding
import jp.co.jalrelin.exreserve.fragment.passreminder.PassReminderInputSmartEXFragment
import jp.co.jalrelin.exreserve.viewmodel.userinfo.UserInfoViewModel

/**
 * クレジットカード入力: number, expiry and holder, typed or read by the camera. Registration reports
 * the card for a first entry or a fix from the confirm screen; the member-info edit reports it
 * completed.
 */
class CreditCardInputFragment : Fragment() {

    enum class TransitionSourceScreen {
        FROM_REGISTER_USER,
        FROM_EDIT_USER_INFO
    }

    /**
     * A host answers under one of the first two names: registration under onInputCreditCard (and
     * the fix under onInputCreditCardFromConfirm), the member-info edit under
     * onCreditCardInputComplete.
     */
    interface CreditCardInputListener {
        fun onInputCreditCard(cardNumber: String, year: String, month: String, cardholderName: String): Unit =
            onCreditCardInputComplete(cardNumber, year, month, cardholderName)

        fun onCreditCardInputComplete(cardNumber: String, year: String, month: String, cardholderName: String): Unit =
            onInputCreditCard(cardNumber, year, month, cardholderName)

        fun onInputCreditCardFromConfirm(cardNumber: String, year: String, month: String, cardholderName: String): Unit =
            onInputCreditCard(cardNumber, year, month, cardholderName)
    }

    companion object {
        private const val ARG_SOURCE = "arg_source"
        private const val ARG_FROM_CONFIRM = "arg_from_confirm"
        private const val REQUEST_SCAN = 1

        fun create(source: TransitionSourceScreen): CreditCardInputFragment = newInstance(source)

        /**
         * Opened from the registration confirm screen to fix the card; the member's entries stay
         * with the host.
         */
        @Suppress("UNUSED_PARAMETER")
        fun createWithUserInfo(userInfo: UserInfoViewModel, source: TransitionSourceScreen): CreditCardInputFragment =
            CreditCardInputFragment().apply { arguments = bundleOf(ARG_SOURCE to source, ARG_FROM_CONFIRM to true) }

        fun newInstance(source: TransitionSourceScreen): CreditCardInputFragment =
            CreditCardInputFragment().apply { arguments = bundleOf(ARG_SOURCE to source, ARG_FROM_CONFIRM to false) }

        /**
         * The card can be sent with a card number, a month 1..12, a two-digit year and a holder.
         */
        fun isInputComplete(cardNumber: String, month: String, year: String, cardholderName: String): Boolean =
            PassReminderInputSmartEXFragment.isCardNumber(cardNumber) &&
                (month.toIntOrNull() ?: 0) in 1..12 &&
                year.length == 2 && year.all { it in '0'..'9' } &&
                cardholderName.isNotBlank()
    }

    private var listener: CreditCardInputListener? = null
    private var _binding: FragmentCreditCardInputBinding? = null
    private val binding get() = _binding!!

    /**
     * The typed or scanned number is a card number, so going back would lose it.
     */
    val cardNumberCorrectlyRead: Boolean
        get() = _binding?.let { PassReminderInputSmartEXFragment.isCardNumber(it.cardNumberText.text.toString()) } ?: false

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = context as? CreditCardInputListener
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentCreditCardInputBinding.inflate(inflater, container, false)
        val fields = listOf(binding.cardNumberText, binding.expiryMonthText, binding.expiryYearText, binding.cardholderNameText)
        val updateButton = {
            binding.nextButton.isEnabled = isInputComplete(
                binding.cardNumberText.text.toString(), binding.expiryMonthText.text.toString(),
                binding.expiryYearText.text.toString(), binding.cardholderNameText.text.toString()
            )
        }
        updateButton()
        fields.forEach { it.doAfterTextChanged { updateButton() } }
        binding.scanButton.setOnClickListener {
            @Suppress("DEPRECATION")
            startActivityForResult(CreditCardScanActivity.createIntent(requireContext()), REQUEST_SCAN)
        }
        binding.nextButton.setOnClickListener { submit() }
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != REQUEST_SCAN || resultCode != Activity.RESULT_OK || data == null) return
        val card = IntentCompat.getParcelableExtra(data, CreditCardScanActivity.getScanResultKey(), CreditCard::class.java)
            ?: return
        binding.cardNumberText.setText(card.cardNumber)
        binding.expiryMonthText.setText(card.expiryMonth.toString().padStart(2, '0'))
        binding.expiryYearText.setText((card.expiryYear % 100).toString().padStart(2, '0'))
        card.cardholderName?.let { binding.cardholderNameText.setText(it) }
    }

    private fun submit() {
        val cardNumber = binding.cardNumberText.text.toString()
        val month = binding.expiryMonthText.text.toString().padStart(2, '0')
        val year = binding.expiryYearText.text.toString()
        val name = binding.cardholderNameText.text.toString()
        val args = requireArguments()
        when {
            args.getSerializable(ARG_SOURCE) == TransitionSourceScreen.FROM_EDIT_USER_INFO ->
                listener?.onCreditCardInputComplete(cardNumber, year, month, name)
            args.getBoolean(ARG_FROM_CONFIRM) -> listener?.onInputCreditCardFromConfirm(cardNumber, year, month, name)
            else -> listener?.onInputCreditCard(cardNumber, year, month, name)
        }
    }

    /**
     * Switches the fields off while the notice is shown over the form.
     */
    fun inputOff() {
        _binding?.let { b ->
            listOf(b.cardNumberText, b.expiryMonthText, b.expiryYearText, b.cardholderNameText, b.scanButton, b.nextButton)
                .forEach { it.isEnabled = false }
        }
    }

    /**
     * Empties the fields, so a card is not kept on screen after it was handed on.
     */
    fun clearInput() {
        _binding?.let { b ->
            listOf(b.cardNumberText, b.expiryMonthText, b.expiryYearText, b.cardholderNameText).forEach { it.text?.clear() }
        }
    }
}
