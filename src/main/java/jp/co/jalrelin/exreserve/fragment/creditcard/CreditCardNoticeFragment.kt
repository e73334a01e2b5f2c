/*
 * Shows a card notice before authentication, then forwards the card details to the host on Next. A
 * private Mode stored in the arguments, set by the factory that was used, decides which listener
 * method Next calls: a first registration, a fix from the confirm screen, the member-info edit or
 * a booking notice. All factories go through build, so every instance carries the mode and the
 * four card strings.
 */
package jp.co.jalrelin.exreserve.fragment.creditcard

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import jp.co.jalrelin.exreserve.databinding.FragmentCreditCardNoticeBinding
import jp.co.jalrelin.exreserve.model.enums.CredentialType
import jp.co.jalrelin.exreserve.or.R
import jp.co.jalrelin.exreserve.viewmodel.userinfo.UserInfoViewModel

/**
 * クレジットカード認証の案内: before the card company's page opens. Next starts the check for a
 * first entry, a fix from the registration confirm screen, or the member-info edit.
 */
class CreditCardNoticeFragment : Fragment() {

    /**
     * Registration answers onCreditCardNoticeNext (and the fix); the member-info edit starts the
     * authentication under onCreditCardAuthStart.
     */
    interface CreditCardNoticeListener {
        /**
         * The only method a host must implement; both defaults below fall back to it.
         */
        fun onCreditCardNoticeNext(cardNumber: String, year: String, month: String, cardholderName: String)

        /**
         * Defaults to the plain next call, so a host that makes no separate handling for fixes
         * treats a fix like a first registration.
         */
        fun onCreditCardNoticeNextFromConfirm(cardNumber: String, year: String, month: String, cardholderName: String): Unit =
            onCreditCardNoticeNext(cardNumber, year, month, cardholderName)

        /**
         * Defaults to the plain next call unless the member-info edit host overrides it.
         */
        fun onCreditCardAuthStart(cardNumber: String, year: String, month: String, cardholderName: String): Unit =
            onCreditCardNoticeNext(cardNumber, year, month, cardholderName)
    }

    /**
     * Stored as a Serializable in the arguments and read back when Next is tapped.
     */
    private enum class Mode { REGISTER, REGISTER_FIX, EDIT, NOTICE }

    companion object {
        private const val ARG_MODE = "arg_mode"
        private const val ARG_CARD_NUMBER = "arg_card_number"
        private const val ARG_YEAR = "arg_year"
        private const val ARG_MONTH = "arg_month"
        private const val ARG_CARDHOLDER_NAME = "arg_cardholder_name"
        private const val ARG_NOTICE = "arg_notice"

        /**
         * Writes the mode and all four card strings into one bundle; callers that need more keys
         * add them afterwards.
         */
        private fun build(mode: Mode, cardNumber: String, year: String, month: String, cardholderName: String) =
            CreditCardNoticeFragment().apply {
                arguments = bundleOf(
                    ARG_MODE to mode, ARG_CARD_NUMBER to cardNumber, ARG_YEAR to year,
                    ARG_MONTH to month, ARG_CARDHOLDER_NAME to cardholderName
                )
            }

        /**
         * First registration: Next calls onCreditCardNoticeNext.
         */
        fun create(cardNumber: String, year: String, month: String, cardholderName: String): CreditCardNoticeFragment =
            build(Mode.REGISTER, cardNumber, year, month, cardholderName)

        /**
         * Fix from the confirm screen: Next calls onCreditCardNoticeNextFromConfirm, and userInfo
         * is not stored in the arguments.
         */
        @Suppress("UNUSED_PARAMETER")
        fun createWithUserInfo(
            userInfo: UserInfoViewModel, cardNumber: String, year: String, month: String, cardholderName: String
        ): CreditCardNoticeFragment = build(Mode.REGISTER_FIX, cardNumber, year, month, cardholderName)

        /**
         * Member-info edit: Next calls onCreditCardAuthStart.
         */
        fun newInstance(cardNumber: String, year: String, month: String, cardholderName: String): CreditCardNoticeFragment =
            build(Mode.EDIT, cardNumber, year, month, cardholderName)

        /** The booking's card notice: its text in place of the card, Next answered with no card. */
        @Suppress("UNUSED_PARAMETER")
        fun newInstance(notice: String, credentialType: CredentialType): CreditCardNoticeFragment =
            build(Mode.NOTICE, "", "", "", "").apply { requireArguments().putString(ARG_NOTICE, notice) }
    }

    private var listener: CreditCardNoticeListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = context as? CreditCardNoticeListener
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentCreditCardNoticeBinding.inflate(inflater, container, false)
        val args = requireArguments()
        // A missing value becomes an empty string, so the listener always receives non-null
        // strings.
        val cardNumber = args.getString(ARG_CARD_NUMBER).orEmpty()
        val year = args.getString(ARG_YEAR).orEmpty()
        val month = args.getString(ARG_MONTH).orEmpty()
        val name = args.getString(ARG_CARDHOLDER_NAME).orEmpty()
        // A stored notice text replaces the card line. Otherwise the masked format shows the last
        // four characters: for "4111111111111111" that is "1111", a shorter number is shown whole,
        // and an empty one adds nothing.
        binding.cardNumberText.text = args.getString(ARG_NOTICE)
            ?: getString(R.string.card_number_masked_format, cardNumber.takeLast(4))
        binding.nextButton.setOnClickListener {
            // A notice instance reaches the same call as a first registration, with four empty
            // strings.
            when (args.getSerializable(ARG_MODE) as Mode) {
                Mode.REGISTER, Mode.NOTICE -> listener?.onCreditCardNoticeNext(cardNumber, year, month, name)
                Mode.REGISTER_FIX -> listener?.onCreditCardNoticeNextFromConfirm(cardNumber, year, month, name)
                Mode.EDIT -> listener?.onCreditCardAuthStart(cardNumber, year, month, name)
            }
        }
        return binding.root
    }
}
