/*
 * Shows the figures of a refund before it is carried out: the message, the amount paid, the
 * cancellation fee and the amount paid back, all taken from the view model as given. None of them
 * is computed here. One button reports the confirmation to the host, which must itself hold what
 * to refund, because the callback carries no data.
 */
package jp.co.jalrelin.exreserve.fragment.reserve

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import jp.co.jalrelin.exreserve.databinding.FragmentRefundConfirmBinding
import jp.co.jalrelin.exreserve.or.R
import jp.co.jalrelin.exreserve.viewmodel.reserve.RefundConfirmViewModel

/**
 * 払戻し確認: what was paid, the fee and the amount paid back; the button carries out the refund.
 */
class RefundConfirmFragment : Fragment() {

    /**
     * Taken from the attached context; if the context does not implement it, the confirm button
     * does nothing.
     */
    interface OnRefundConfirmationListener {
        fun onRefundConfirm()
    }

    companion object {
        private const val ARG_VIEW_MODEL = "arg_view_model"

        fun newInstance(viewModel: RefundConfirmViewModel) =
            RefundConfirmFragment().apply { arguments = bundleOf(ARG_VIEW_MODEL to viewModel) }
    }

    private var listener: OnRefundConfirmationListener? = null
    private var _binding: FragmentRefundConfirmBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView.
     */
    private val binding get() = _binding!!

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = context as? OnRefundConfirmationListener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentRefundConfirmBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val viewModel = requireArguments().getSerializable(ARG_VIEW_MODEL) as RefundConfirmViewModel
        binding.refundConfirmMessage.text = viewModel.message.toLocalizedString()
        // The amount paid, the fee and the refund amount each pass through price_format and then
        // through their own label format.
        binding.refundConfirmPaid.text = getString(R.string.refund_paid_format, getString(R.string.price_format, viewModel.paidAmount))
        binding.refundConfirmFee.text = getString(R.string.refund_fee_format, getString(R.string.price_format, viewModel.cancelFee))
        binding.refundConfirmAmount.text = getString(R.string.refund_amount_format, getString(R.string.price_format, viewModel.refundAmount))
        binding.refundConfirmButton.setOnClickListener { listener?.onRefundConfirm() }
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
