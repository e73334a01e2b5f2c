/*
 * Lets the member choose how many adults and children to refund on the outward trip and, when
 * there is one, on the return trip. Each choice is made on a number picker whose range comes from
 * the view model. On Next, the four picked values go to the view model, which either builds the
 * refund list or returns null. A list goes to the host through the listener, and null shows a
 * short toast and keeps the member on this page.
 */
package jp.co.jalrelin.exreserve.fragment.reserve

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.NumberPicker
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import jp.co.jalrelin.exreserve.databinding.FragmentRefundPartNonReserveSelectBinding
import jp.co.jalrelin.exreserve.model.refund.RefundIndividualInfo
import jp.co.jalrelin.exreserve.or.R
import jp.co.jalrelin.exreserve.viewmodel.reserve.RefundPartSeatSelectViewModel

/**
 * 一部払戻し(自由席)選択: how many adults and children of each way to refund, up to the number held.
 */
class RefundPartNonReserveSelectFragment : Fragment() {

    interface OnRefundPartSeatSelectListener {
        /**
         * Called only with a list the view model accepted; taken from the attached context, so it
         * may be null and then nothing happens.
         */
        fun onSelectRefundParts(refundList: List<RefundIndividualInfo>)
    }

    companion object {
        private const val ARG_VIEW_MODEL = "arg_view_model"

        fun newInstance(viewModel: RefundPartSeatSelectViewModel) =
            RefundPartNonReserveSelectFragment().apply { arguments = bundleOf(ARG_VIEW_MODEL to viewModel) }
    }

    private var listener: OnRefundPartSeatSelectListener? = null
    private var _binding: FragmentRefundPartNonReserveSelectBinding? = null
    /**
     * Throws if read outside the view's lifetime.
     */
    private val binding get() = _binding!!

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = context as? OnRefundPartSeatSelectListener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentRefundPartNonReserveSelectBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val viewModel = requireArguments().getSerializable(ARG_VIEW_MODEL) as RefundPartSeatSelectViewModel
        binding.refundPartNonReserveMessage.text = viewModel.message.toLocalizedString()
        // Each picker runs from 0 to the count held for that passenger type and direction, so the
        // member cannot pick more than is held; a count of 2 offers 0, 1 and 2.
        setRange(binding.refundPartAdult, viewModel.adultCount)
        setRange(binding.refundPartChild, viewModel.childCount)
        setRange(binding.refundPartAdultReturn, viewModel.adultCountReturn)
        setRange(binding.refundPartChildReturn, viewModel.childCountReturn)
        // Hiding the return row does not stop those pickers from being read below; their values
        // are still passed to the view model.
        binding.refundPartReturnLayout.visibility = if (viewModel.hasReturn) View.VISIBLE else View.GONE
        binding.refundPartNonReserveNextButton.setOnClickListener {
            // The four values are passed in a fixed order: outward adults, outward children,
            // return adults, return children.
            val refundList = viewModel.createNonReservedRefundList(
                binding.refundPartAdult.value,
                binding.refundPartChild.value,
                binding.refundPartAdultReturn.value,
                binding.refundPartChildReturn.value
            )
            if (refundList == null) {
                Toast.makeText(requireContext(), R.string.refund_part_select_invalid, Toast.LENGTH_SHORT).show()
            } else {
                listener?.onSelectRefundParts(refundList)
            }
        }
    }

    /**
     * NumberPicker needs maxValue to be at least minValue, so max must not be negative; a max of 0
     * offers only 0.
     */
    private fun setRange(picker: NumberPicker, max: Int) {
        picker.minValue = 0
        picker.maxValue = max
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releasing the binding frees the view tree while the fragment may stay alive.
        _binding = null
    }
}
