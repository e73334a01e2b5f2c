/*
 * Fills the confirmation screen from the view model in the arguments. It shows the attention text,
 * one TextView per way, the passenger text and the charge amount. When a card is set, it also
 * shows the card line and a security code field. The reserve button passes the typed code to the
 * host through OnReserveConfirmationListener, and back and the conditions link are forwarded the
 * same way. On every resume the host is asked to hide its toolbar buttons.
 */
package jp.co.jalrelin.exreserve.fragment.reserve

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import jp.co.jalrelin.exreserve.databinding.FragmentReserveConfirmBinding
import jp.co.jalrelin.exreserve.model.enums.CredentialType
import jp.co.jalrelin.exreserve.or.R
import jp.co.jalrelin.exreserve.viewmodel.reserve.ReserveConfirmViewModel

/**
 * 予約内容確認: the ways, passengers, amount and card. A card payment asks for the card's security
 * code here; reserving sends it (empty for other payments). The member can go back to the products
 * or read the conditions of carriage.
 */
class ReserveConfirmFragment : Fragment() {

    /**
     * Taken from the host context in onAttach; when the host lacks it, every tap is ignored.
     */
    interface OnReserveConfirmationListener {
        fun showProductSelect()

        fun openTicketRule()

        fun completeReservationPayment(securityCode: String)

        /** Neither the calendar nor the search can be saved from the confirmation. */
        fun hideToolbarButtons()
    }

    companion object {
        private const val ARG_VIEW_MODEL = "arg_view_model"
        private const val ARG_CREDENTIAL_TYPE = "arg_credential_type"

        fun newInstance(viewModel: ReserveConfirmViewModel, credentialType: CredentialType) =
            ReserveConfirmFragment().apply {
                arguments = bundleOf(ARG_VIEW_MODEL to viewModel, ARG_CREDENTIAL_TYPE to credentialType)
            }
    }

    private var listener: OnReserveConfirmationListener? = null
    private var _binding: FragmentReserveConfirmBinding? = null
    private val binding get() = _binding!!

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = context as? OnReserveConfirmationListener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentReserveConfirmBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val viewModel = requireArguments().getSerializable(ARG_VIEW_MODEL) as ReserveConfirmViewModel
        val card = viewModel.card
        binding.reserveConfirmAttention.text = viewModel.attentionMessage.toLocalizedString()
        // Rows go into reserveConfirmWays, which is inflated fresh in onCreateView, so a rebuilt
        // view starts without the old rows.
        viewModel.wayTexts.forEach { text ->
            binding.reserveConfirmWays.addView(TextView(requireContext()).apply { this.text = text })
        }
        binding.reserveConfirmPassengers.text = viewModel.passengerText
        binding.reserveConfirmAmount.text = getString(R.string.price_format, viewModel.chargeAmount)
        // A missing company or number becomes an empty part, so the line may hold only one of them
        // after or before the space; with no card the text is null.
        binding.reserveConfirmCard.text = card?.let { "${it.company.orEmpty()} ${it.cardNumber.orEmpty()}" }
        binding.reserveConfirmCard.visibility = if (card == null) View.GONE else View.VISIBLE
        // The security code field follows the card: without a card it is hidden and its content is
        // not checked before reserving.
        binding.reserveConfirmSecurityCode.visibility = if (card == null) View.GONE else View.VISIBLE
        // The delay note shows when either the outward way or the return way is flagged.
        binding.reserveConfirmDelayNote.visibility = if (viewModel.isDelay || viewModel.isDelayReturn) View.VISIBLE else View.GONE
        binding.reserveConfirmTicketRule.setOnClickListener { listener?.openTicketRule() }
        binding.reserveConfirmBackButton.setOnClickListener { listener?.showProductSelect() }
        binding.reserveConfirmReserveButton.setOnClickListener {
            val securityCode = binding.reserveConfirmSecurityCode.text.toString()
            // A card payment needs its 3- or 4-digit security code before anything is sent.
            if (card == null || securityCode.length >= 3) {
                listener?.completeReservationPayment(securityCode)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the host hides the buttons again each time this screen comes
        // back to the front.
        listener?.hideToolbarButtons()
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding lets the view hierarchy be freed while the fragment itself lives
        // on.
        _binding = null
    }
}
