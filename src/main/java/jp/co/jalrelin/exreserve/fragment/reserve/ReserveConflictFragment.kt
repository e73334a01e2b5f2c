/*
 * Shows the overlapping reservation as one formatted line, the server's messages and a count of
 * further overlaps. For a non-reserved search it also shows a note; that flag comes in the
 * arguments beside the view model. The confirm button hands the view model's nextType and
 * selectEquipmentType back to the host through OnReserveConflictConfirmationListener, so the host
 * knows which step to continue with. Nothing here changes the view model.
 */
package jp.co.jalrelin.exreserve.fragment.reserve

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import jp.co.jalrelin.exreserve.databinding.FragmentReserveConflictBinding
import jp.co.jalrelin.exreserve.model.enums.SelectEquipmentType
import jp.co.jalrelin.exreserve.model.retrofit.code.StationCode
import jp.co.jalrelin.exreserve.or.R
import jp.co.jalrelin.exreserve.util.DateUtil
import jp.co.jalrelin.exreserve.viewmodel.reserve.ReserveConflictViewModel

/**
 * 重複予約の確認: the reservation the new one overlaps and the server's messages; confirming goes on
 * with the new reservation. A non-reserved search says so.
 */
class ReserveConflictFragment : Fragment() {

    /**
     * Taken from the host context in onAttach; without it, confirming does nothing.
     */
    interface OnReserveConflictConfirmationListener {
        fun onClickConfirmConflictReservationButton(
            nextType: ReserveConflictViewModel.NextType,
            selectEquipmentType: SelectEquipmentType
        )
    }

    companion object {
        private const val ARG_VIEW_MODEL = "arg_view_model"
        private const val ARG_IS_NON_RESERVED_SEAT = "arg_is_non_reserved_seat"

        fun newInstance(viewModel: ReserveConflictViewModel, isNonReservedSeat: Boolean) =
            ReserveConflictFragment().apply {
                arguments = bundleOf(ARG_VIEW_MODEL to viewModel, ARG_IS_NON_RESERVED_SEAT to isNonReservedSeat)
            }
    }

    private var listener: OnReserveConflictConfirmationListener? = null
    private var _binding: FragmentReserveConflictBinding? = null
    private val binding get() = _binding!!

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = context as? OnReserveConflictConfirmationListener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentReserveConflictBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val viewModel = requireArguments().getSerializable(ARG_VIEW_MODEL) as ReserveConflictViewModel
        val product = viewModel.productInfo
        // With no productInfo the text is null and the line stays blank.
        binding.reserveConflictProduct.text = product?.let {
            getString(
                R.string.reserve_conflict_product_format,
                it.reserveNumber,
                it.departureDate?.let { date -> DateUtil.formatDate(getString(R.string.format_with_date_and_week), date) } ?: "",
                it.departureTime?.toDisplayString() ?: "",
                StationCode.getStationName(requireContext(), it.departureStation),
                StationCode.getStationName(requireContext(), it.arrivalStation),
                it.productName ?: ""
            )
        }
        // Each message is localized on its own, then the messages are joined with line breaks.
        binding.reserveConflictMessages.text = viewModel.messages.joinToString("\n") { it.toLocalizedString() }
        binding.reserveConflictOthers.text = getString(R.string.reserve_conflict_others_format, viewModel.otherConflictCount)
        // The count text is set even for zero, but the line shows only from one further overlap
        // up; for example, 2 shows the line with 2, and 0 hides it.
        binding.reserveConflictOthers.visibility = if (viewModel.otherConflictCount > 0) View.VISIBLE else View.GONE
        // getBoolean gives false when the flag is absent, so the note stays hidden.
        binding.reserveConflictNonReserved.visibility =
            if (requireArguments().getBoolean(ARG_IS_NON_RESERVED_SEAT)) View.VISIBLE else View.GONE
        binding.reserveConflictConfirmButton.setOnClickListener {
            // Both values come from the view model decoded in onViewCreated, read at the moment of
            // the tap.
            listener?.onClickConfirmConflictReservationButton(viewModel.nextType, viewModel.selectEquipmentType)
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
