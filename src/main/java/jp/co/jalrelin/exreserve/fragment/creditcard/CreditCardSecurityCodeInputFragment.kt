/*
 * Shows the card number, expiry date and amount from the arguments, and sends the typed security
 * code to the host when Pay is tapped. When isNormal is false, a confirmation checkbox appears and
 * its state travels with the code. Taps on the notice link ask the host to open the security-code
 * explanation.
 */
package jp.co.jalrelin.exreserve.fragment.creditcard

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import jp.co.jalrelin.exreserve.databinding.FragmentCreditCardSecurityCodeInputBinding
import jp.co.jalrelin.exreserve.or.R

/**
 * セキュリティコード入力: the card the reservation is paid with, the amount charged and the security
 * code to enter. Outside a normal reservation the member also ticks that the details were checked,
 * so the host need not ask again.
 */
class CreditCardSecurityCodeInputFragment : Fragment() {

    interface CreditCardSecurityCodeInputListener {
        fun onInputSecurityCode(securityCode: String, isConfirmed: Boolean)

        fun openSecurityCodeNotice()
    }

    companion object {
        private const val ARG_CARD_NUMBER = "arg_card_number"
        private const val ARG_EXPIRY_DATE = "arg_expiry_date"
        private const val ARG_CHARGE_AMOUNT = "arg_charge_amount"
        private const val ARG_IS_NORMAL = "arg_is_normal"

        /**
         * The amount is an Int, rendered through the price_format string; the card number and
         * expiry may be null and then show as empty text.
         */
        fun newInstance(cardNumber: String?, expiryDate: String?, chargeAmount: Int, isNormal: Boolean) =
            CreditCardSecurityCodeInputFragment().apply {
                arguments = bundleOf(
                    ARG_CARD_NUMBER to cardNumber,
                    ARG_EXPIRY_DATE to expiryDate,
                    ARG_CHARGE_AMOUNT to chargeAmount,
                    ARG_IS_NORMAL to isNormal
                )
            }
    }

    /**
     * Unlike the binding, this is cleared only in onDetach, so taps go nowhere once the host is
     * gone.
     */
    private var listener: CreditCardSecurityCodeInputListener? = null
    private var _binding: FragmentCreditCardSecurityCodeInputBinding? = null
    private val binding get() = _binding!!

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = context as? CreditCardSecurityCodeInputListener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentCreditCardSecurityCodeInputBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val arguments = requireArguments()
        val isNormal = arguments.getBoolean(ARG_IS_NORMAL)
        binding.securityCodeCardNumber.text = arguments.getString(ARG_CARD_NUMBER)
        binding.securityCodeExpiryDate.text = arguments.getString(ARG_EXPIRY_DATE)
        binding.securityCodeChargeAmount.text = getString(R.string.price_format, arguments.getInt(ARG_CHARGE_AMOUNT))
        // The checkbox is shown only outside a normal reservation.
        binding.securityCodeConfirmCheck.visibility = if (isNormal) View.GONE else View.VISIBLE
        binding.securityCodeNoticeLink.setOnClickListener { listener?.openSecurityCodeNotice() }
        binding.securityCodePayButton.setOnClickListener {
            // Codes shorter than three characters are ignored silently, with no message; for
            // example, "12" sends nothing while "123" is sent.
            val securityCode = binding.securityCodeInput.text.toString()
            // A security code has 3 or 4 digits; anything shorter is not sent.
            if (securityCode.length >= 3) {
                // In a normal reservation isConfirmed is always false; otherwise it is the
                // checkbox state, so a ticked box sends true.
                listener?.onInputSecurityCode(securityCode, !isNormal && binding.securityCodeConfirmCheck.isChecked)
            }
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding here makes any later use of the binding getter throw.
        _binding = null
    }
}
