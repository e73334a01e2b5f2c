/*
 * Shows the result of a finished refund: the view model's message and the refund amount, built
 * from two string formats. Two buttons return control to the host, either to the reservation list
 * or to the dashboard. The view model comes from the arguments, the listener from the attached
 * context, and the binding lives only between onCreateView and onDestroyView.
 */
package jp.co.jalrelin.exreserve.fragment.reserve

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import jp.co.jalrelin.exreserve.databinding.FragmentRefundCompleteBinding
import jp.co.jalrelin.exreserve.or.R
import jp.co.jalrelin.exreserve.viewmodel.reserve.RefundCompleteViewModel

/**
 * 払戻し完了: the amount paid back; the member returns to the reservation list or to the top.
 */
class RefundCompleteFragment : Fragment() {

    /**
     * Taken from the context in onAttach; if the context does not implement it, both buttons do
     * nothing.
     */
    interface OnRefundCompleteListener {
        fun onBackToReserveList()

        fun backToDashboard()
    }

    companion object {
        private const val ARG_VIEW_MODEL = "arg_view_model"

        fun newInstance(viewModel: RefundCompleteViewModel) =
            RefundCompleteFragment().apply { arguments = bundleOf(ARG_VIEW_MODEL to viewModel) }
    }

    private var listener: OnRefundCompleteListener? = null
    private var _binding: FragmentRefundCompleteBinding? = null
    /**
     * Throws if read outside the view's lifetime.
     */
    private val binding get() = _binding!!

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = context as? OnRefundCompleteListener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentRefundCompleteBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val viewModel = requireArguments().getSerializable(ARG_VIEW_MODEL) as RefundCompleteViewModel
        binding.refundCompleteMessage.text = viewModel.completeMessage.toLocalizedString()
        // The amount is formatted in two steps: price_format turns the number into a price, then
        // refund_amount_format puts that price into the labelled line.
        binding.refundCompleteAmount.text = getString(R.string.refund_amount_format, getString(R.string.price_format, viewModel.refundAmount))
        binding.refundCompleteButton.setOnClickListener { listener?.onBackToReserveList() }
        binding.refundCompleteTopButton.setOnClickListener { listener?.backToDashboard() }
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
