/*
 * Shows one check box per seat label for the outward way and, when there is one, for the return
 * way, then hands the checked labels to the view model to build the refund list. The view model
 * comes in the arguments bundle from newInstance and is decoded again on each onViewCreated. The
 * host receives the finished list through OnRefundPartSeatSelectListener, which onAttach takes
 * from the host context. The binding exists only between onCreateView and onDestroyView.
 */
package jp.co.jalrelin.exreserve.fragment.reserve

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import jp.co.jalrelin.exreserve.databinding.FragmentRefundPartSeatSelectBinding
import jp.co.jalrelin.exreserve.model.refund.RefundIndividualInfo
import jp.co.jalrelin.exreserve.or.R
import jp.co.jalrelin.exreserve.viewmodel.reserve.RefundPartSeatSelectViewModel

/**
 * 一部払戻し座席選択: one check box a seat of each way; next sends the checked seats.
 */
class RefundPartSeatSelectFragment : Fragment() {

    /**
     * Taken from the host context by a safe cast in onAttach, so a host that does not implement it
     * gets no callback and the next button does nothing.
     */
    interface OnRefundPartSeatSelectListener {
        fun onSelectRefundParts(refundList: List<RefundIndividualInfo>)
    }

    companion object {
        private const val ARG_VIEW_MODEL = "arg_view_model"

        fun newInstance(viewModel: RefundPartSeatSelectViewModel) =
            RefundPartSeatSelectFragment().apply { arguments = bundleOf(ARG_VIEW_MODEL to viewModel) }
    }

    private var listener: OnRefundPartSeatSelectListener? = null
    private var _binding: FragmentRefundPartSeatSelectBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws.
     */
    private val binding get() = _binding!!

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = context as? OnRefundPartSeatSelectListener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentRefundPartSeatSelectBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val viewModel = requireArguments().getSerializable(ARG_VIEW_MODEL) as RefundPartSeatSelectViewModel
        binding.refundPartMessage.text = viewModel.message.toLocalizedString()
        // Both lists are filled even without a return way; the return list is only hidden below.
        addSeats(binding.refundPartSeats, viewModel.seats)
        addSeats(binding.refundPartSeatsReturn, viewModel.seatsReturn)
        val returnVisibility = if (viewModel.hasReturn) View.VISIBLE else View.GONE
        binding.refundPartReturnTitle.visibility = returnVisibility
        binding.refundPartSeatsReturn.visibility = returnVisibility
        binding.refundPartNextButton.setOnClickListener {
            // Seats are identified by their check box text, so two seats with the same label count
            // once in each set.
            val refundList = viewModel.createRefundList(checkedSeats(binding.refundPartSeats), checkedSeats(binding.refundPartSeatsReturn))
            // A null list from the view model means the checked seats were not accepted, and the
            // member stays on this screen with a short toast.
            if (refundList == null) {
                Toast.makeText(requireContext(), R.string.refund_part_select_invalid, Toast.LENGTH_SHORT).show()
            } else {
                listener?.onSelectRefundParts(refundList)
            }
        }
    }

    private fun addSeats(layout: LinearLayout, seats: List<String>) {
        seats.forEach { seat -> layout.addView(CheckBox(requireContext()).apply { text = seat }) }
    }

    /**
     * Expects every child of the layout to be a CheckBox added by addSeats; any other child would
     * make the cast throw.
     */
    private fun checkedSeats(layout: LinearLayout): Set<String> =
        (0 until layout.childCount).map { layout.getChildAt(it) as CheckBox }
            .filter { it.isChecked }.map { it.text.toString() }.toSet()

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
