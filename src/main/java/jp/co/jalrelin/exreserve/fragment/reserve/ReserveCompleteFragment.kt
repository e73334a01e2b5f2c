/*
 * Builds the completion screen from a ReserveCompleteViewModel and a CredentialType passed in the
 * arguments bundle. It shows the message, the position lines of each reserved way, the paid or
 * refunded amount, the attention text and a set of buttons whose visibility follows view model
 * flags. Each button only forwards to OnReserveCompleteListener, and the host decides what
 * happens. The schedule list is sent to the host on every onResume, not only the first time.
 */
package jp.co.jalrelin.exreserve.fragment.reserve

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import jp.co.jalrelin.exreserve.databinding.FragmentReserveCompleteBinding
import jp.co.jalrelin.exreserve.model.enums.CredentialType
import jp.co.jalrelin.exreserve.model.schedule.Schedule
import jp.co.jalrelin.exreserve.or.R
import jp.co.jalrelin.exreserve.viewmodel.reserve.ReserveCompleteViewModel

/**
 * 予約完了: the reserved ways and the amount; the schedules go to the host for the calendar. From
 * here the member rides with an IC card, opens the MaaS or tour links, reserves again (another
 * trip, or from a new search), or leaves to the reservation list or the top. smartEX members reserve
 * another trip from a new search only.
 */
class ReserveCompleteFragment : Fragment() {

    /**
     * Taken from the host context in onAttach; it is null when the host does not implement it, and
     * then the buttons are silent.
     */
    interface OnReserveCompleteListener {
        /**
         * toReserveList is true for the reservation list button and false for the top button.
         */
        fun onBackToTop(toReserveList: Boolean)

        fun onScheduleListLoaded(scheduleList: List<Schedule>)

        fun onBackToNewReserve()

        fun onNewReserveAnotherRequested()

        fun loadRideIcCheckIn(isCheckIn: Boolean)

        fun openExternalSiteLink()

        fun openExternalSite()
    }

    companion object {
        private const val ARG_VIEW_MODEL = "arg_view_model"
        private const val ARG_CREDENTIAL_TYPE = "arg_credential_type"

        fun newInstance(viewModel: ReserveCompleteViewModel, credentialType: CredentialType) =
            ReserveCompleteFragment().apply {
                arguments = bundleOf(ARG_VIEW_MODEL to viewModel, ARG_CREDENTIAL_TYPE to credentialType)
            }
    }

    private var listener: OnReserveCompleteListener? = null
    private var _binding: FragmentReserveCompleteBinding? = null
    private val binding get() = _binding!!
    /**
     * Reads and casts the arguments on every access. It throws when the arguments are missing,
     * lack this key or hold another type.
     */
    private val viewModel get() = requireArguments().getSerializable(ARG_VIEW_MODEL) as ReserveCompleteViewModel

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = context as? OnReserveCompleteListener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentReserveCompleteBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Copied to a local so the arguments are decoded once for the whole setup.
        val viewModel = viewModel
        val credentialType = requireArguments().getSerializable(ARG_CREDENTIAL_TYPE) as CredentialType
        // A null completeMessage leaves the text empty.
        binding.reserveCompleteMessage.text = viewModel.completeMessage?.toLocalizedString()
        // Ways are separated by a blank line and positions by a single line break; for example,
        // two ways of two lines each give a, b, blank, c, d.
        binding.reserveCompleteWays.text = viewModel.contents.joinToString("\n\n") { content ->
            content.position.joinToString("\n") { it.lineText(requireContext()) }
        }
        // The amount is first formatted with price_format, then put into either the refund
        // sentence or the paid sentence, chosen by isRefund.
        binding.reserveCompleteAmount.text = getString(
            if (viewModel.isRefund) R.string.refund_amount_format else R.string.reserve_complete_paid_format,
            getString(R.string.price_format, viewModel.receiptAmount)
        )
        binding.reserveCompleteAttention.text = viewModel.attentionMessage.toLocalizedString()
        binding.reserveCompleteRideIcButton.visibility = if (viewModel.isRideIcButtonVisible) View.VISIBLE else View.GONE
        binding.reserveCompleteMaasButton.visibility = if (viewModel.isMaasLinkDisplayed) View.VISIBLE else View.GONE
        binding.reserveCompleteToursButton.visibility = if (viewModel.toursLink.isLinkDisplayed) View.VISIBLE else View.GONE
        // The another-trip button is hidden for smartEX members and for a changed reservation;
        // every other case shows it.
        binding.reserveCompleteAnotherButton.visibility =
            if (credentialType == CredentialType.SMART_EX || viewModel.isChangeReservation) View.GONE else View.VISIBLE
        binding.reserveCompleteRideIcButton.setOnClickListener { listener?.loadRideIcCheckIn(true) }
        binding.reserveCompleteMaasButton.setOnClickListener { listener?.openExternalSiteLink() }
        binding.reserveCompleteToursButton.setOnClickListener { listener?.openExternalSite() }
        binding.reserveCompleteAnotherButton.setOnClickListener { listener?.onNewReserveAnotherRequested() }
        binding.reserveCompleteNewButton.setOnClickListener { listener?.onBackToNewReserve() }
        // The list and top buttons share onBackToTop and differ only in the flag.
        binding.reserveCompleteListButton.setOnClickListener { listener?.onBackToTop(true) }
        binding.reserveCompleteTopButton.setOnClickListener { listener?.onBackToTop(false) }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the host may be given the same schedules more than once.
        listener?.onScheduleListLoaded(viewModel.scheduleList)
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
