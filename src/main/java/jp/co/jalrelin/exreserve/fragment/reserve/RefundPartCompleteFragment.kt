/*
 * Shows the result of a part refund, meaning the view model's message and the refund amount, which
 * is formatted by price_format and then refund_amount_format. A single button hands control to the
 * host so that it can return to the reservation list. The view model comes from the arguments, the
 * listener from the attached context, and the binding lives only between onCreateView and
 * onDestroyView.
 */
package jp.co.jalrelin.exreserve.fragment.reserve

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import jp.co.jalrelin.exreserve.databinding.FragmentRefundPartCompleteBinding
import jp.co.jalrelin.exreserve.or.R
import jp.co.jalrelin.exreserve.viewmodel.reserve.RefundPartCompleteViewModel

/**
 * 一部払戻し完了: the amount paid back for the refunded passengers; the button returns to the reservation list.
 */
class RefundPartCompleteFragment : Fragment() {

    /**
     * Taken from the context in onAttach; if the context does not implement it, the button does
     * nothing.
     */
    interface OnRefundPartCompleteListener {
        fun onReserveListExit()
    }

    companion object {
        private const val ARG_VIEW_MODEL = "arg_view_model"

        fun newInstance(viewModel: RefundPartCompleteViewModel) =
            RefundPartCompleteFragment().apply { arguments = bundleOf(ARG_VIEW_MODEL to viewModel) }
    }

    private var listener: OnRefundPartCompleteListener? = null
    private var _binding: FragmentRefundPartCompleteBinding? = null
    /**
     * Throws if read outside the view's lifetime.
     */
    private val binding get() = _binding!!

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = context as? OnRefundPartCompleteListener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentRefundPartCompleteBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val viewModel = requireArguments().getSerializable(ARG_VIEW_MODEL) as RefundPartCompleteViewModel
        binding.refundPartCompleteMessage.text = viewModel.completeMessage.toLocalizedString()
        // The number is first formatted as a price, and that price is then placed into the
        // labelled amount line.
        binding.refundPartCompleteAmount.text = getString(R.string.refund_amount_format, getString(R.string.price_format, viewModel.refundAmount))
        binding.refundPartCompleteButton.setOnClickListener { listener?.onReserveListExit() }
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
