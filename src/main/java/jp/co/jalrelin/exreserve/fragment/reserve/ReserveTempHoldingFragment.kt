/*
 * Shows the round-trip caution and a text block for each held way, built by wayText from the date,
 * the passenger summary and one line per detail. The outward and return buttons both call
 * onClickReservationForTempHolding and differ only in the ReserveTicketType they pass. The next
 * and menu buttons forward to their own callbacks. Which buttons appear comes from the view model
 * flags. On every resume the host is asked to hide its calendar icon.
 */
package jp.co.jalrelin.exreserve.fragment.reserve

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import jp.co.jalrelin.exreserve.databinding.FragmentReserveTempHoldingBinding
import jp.co.jalrelin.exreserve.model.formatPassengerSummary
import jp.co.jalrelin.exreserve.model.reservation.ReserveTempHoldingInfo
import jp.co.jalrelin.exreserve.model.reservation.ReserveTicketType
import jp.co.jalrelin.exreserve.or.R
import jp.co.jalrelin.exreserve.util.DateUtil
import jp.co.jalrelin.exreserve.viewmodel.reserve.ReserveTempHoldingViewModel

/**
 * 仮押さえ: the ways held for a round trip. A way can be taken up again (a new search for it), the
 * return way searched when only the outward way is held, the hold turned into a reservation, or the
 * member can leave to the menu.
 */
class ReserveTempHoldingFragment : Fragment() {

    /**
     * Taken from the host context in onAttach; without it, no button has any effect.
     */
    interface OnReserveTempHoldingOperationListener {
        fun onClickReservationForTempHolding(type: ReserveTicketType)

        fun onTempHoldingNext()

        fun exitToMenu()

        /** A hold is no reservation yet: there is nothing to put in the calendar. */
        fun hideCalendarIcon()
    }

    companion object {
        private const val ARG_VIEW_MODEL = "arg_view_model"

        fun newInstance(viewModel: ReserveTempHoldingViewModel) =
            ReserveTempHoldingFragment().apply { arguments = bundleOf(ARG_VIEW_MODEL to viewModel) }
    }

    private var listener: OnReserveTempHoldingOperationListener? = null
    private var _binding: FragmentReserveTempHoldingBinding? = null
    private val binding get() = _binding!!

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = context as? OnReserveTempHoldingOperationListener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentReserveTempHoldingBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val viewModel = requireArguments().getSerializable(ARG_VIEW_MODEL) as ReserveTempHoldingViewModel
        binding.tempHoldingCaution.text = viewModel.roundTripCautionMessage.toLocalizedString()
        // The outward text view always stays visible; only the return block is hidden when there
        // is no return way.
        binding.tempHoldingForward.text = viewModel.forwardInfo?.let { wayText(it) }
        binding.tempHoldingBackward.text = viewModel.backwardInfo?.let { wayText(it) }
        binding.tempHoldingBackward.visibility = if (viewModel.backwardInfo == null) View.GONE else View.VISIBLE
        // Each button's visibility comes straight from its view model flag.
        binding.tempHoldingForwardButton.visibility = if (viewModel.isForwardChangeable) View.VISIBLE else View.GONE
        // With only the outward way held, the same button searches the return way.
        binding.tempHoldingBackwardButton.visibility =
            if (viewModel.isBackwardChangeable || viewModel.isForwardOnly) View.VISIBLE else View.GONE
        // Only the forward-only case changes the label; otherwise the layout's own text stays,
        // since the view is inflated fresh in onCreateView.
        if (viewModel.isForwardOnly) binding.tempHoldingBackwardButton.setText(R.string.temp_holding_search_return)
        binding.tempHoldingNextButton.visibility = if (viewModel.isNextDisplayed) View.VISIBLE else View.GONE
        binding.tempHoldingForwardButton.setOnClickListener {
            listener?.onClickReservationForTempHolding(ReserveTicketType.ROUND_TRIP_FORWARD)
        }
        // In the forward-only case this passes the same ROUND_TRIP_BACKWARD type as when changing
        // a held return way.
        binding.tempHoldingBackwardButton.setOnClickListener {
            listener?.onClickReservationForTempHolding(ReserveTicketType.ROUND_TRIP_BACKWARD)
        }
        binding.tempHoldingNextButton.setOnClickListener { listener?.onTempHoldingNext() }
        binding.tempHoldingMenuButton.setOnClickListener { listener?.exitToMenu() }
    }

    override fun onResume() {
        super.onResume()
        // Runs on each resume, so the icon is hidden again whenever this screen returns to the
        // front.
        listener?.hideCalendarIcon()
    }

    /**
     * Joins the date and the passenger summary, each left out when null, followed by one line per
     * detail. For example, a date, a summary and two details give four lines.
     */
    private fun wayText(info: ReserveTempHoldingInfo): String =
        (listOfNotNull(
            info.date?.let { DateUtil.formatDate(getString(R.string.format_with_date_and_week), it) },
            info.passenger.formatPassengerSummary(requireContext())
        ) + info.detailList.map { it.lineText(requireContext()) }).joinToString("\n")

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
