/*
 * Shows a fee message and an optional caption, and reports which refund flow it belongs to. The
 * boolean that newInstance receives is stored as the part-flow flag and read back through
 * isRefundAll. When it is false, the refund-all button is hidden and the confirm button reports
 * isPart as false. When it is true, both buttons show: confirm reports isPart as true, and the
 * other asks the host to switch to refunding everything.
 */
package jp.co.jalrelin.exreserve.fragment.reserve

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import jp.co.jalrelin.exreserve.databinding.FragmentRefundFeeConfirmBinding
import jp.co.jalrelin.exreserve.model.Caption

/**
 * 払戻し手数料確認: the fee message of a refund of the whole reservation or, in the part flow, of a
 * part refund. Next goes on in the same flow; the part flow can also turn to a whole refund.
 */
class RefundFeeConfirmFragment : Fragment() {

    /**
     * Taken from the attached context; if the context does not implement it, the buttons do
     * nothing.
     */
    interface OnRefundPartFeeConfirmListener {
        fun onRefundFeeConfirmed(isPart: Boolean)

        fun onSelectRefundAll()
    }

    companion object {
        private const val ARG_MESSAGE = "arg_message"
        private const val ARG_CAPTION = "arg_caption"
        private const val ARG_PART_FLOW = "arg_part_flow"

        fun newInstance(message: String, caption: Caption, isRefundFlowForHoldingPeriodCheck: Boolean) =
            RefundFeeConfirmFragment().apply {
                arguments = bundleOf(
                    ARG_MESSAGE to message,
                    ARG_CAPTION to caption,
                    ARG_PART_FLOW to isRefundFlowForHoldingPeriodCheck
                )
            }
    }

    private var listener: OnRefundPartFeeConfirmListener? = null
    private var _binding: FragmentRefundFeeConfirmBinding? = null
    private val binding get() = _binding!!

    /** True for the refund of the whole reservation, false in the part-refund flow. */
    fun isRefundAll(): Boolean = !requireArguments().getBoolean(ARG_PART_FLOW)

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = context as? OnRefundPartFeeConfirmListener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentRefundFeeConfirmBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Read as nullable so that a missing caption does not throw in the cast.
        val caption = requireArguments().getSerializable(ARG_CAPTION) as Caption?
        binding.refundFeeMessage.text = requireArguments().getString(ARG_MESSAGE)
        binding.refundFeeCaption.text = caption?.value?.toLocalizedString()
        // The caption shows only when isValid is true, so a null caption and an invalid one are
        // both hidden.
        binding.refundFeeCaption.visibility = if (caption?.isValid == true) View.VISIBLE else View.GONE
        binding.refundFeeAllButton.visibility = if (isRefundAll()) View.GONE else View.VISIBLE
        // isRefundAll() is read at tap time: a flag of true given to newInstance makes it false,
        // which sends isPart as true.
        binding.refundFeeConfirmButton.setOnClickListener { listener?.onRefundFeeConfirmed(!isRefundAll()) }
        binding.refundFeeAllButton.setOnClickListener { listener?.onSelectRefundAll() }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releasing the binding frees the view tree while the fragment may live on.
        _binding = null
    }
}
