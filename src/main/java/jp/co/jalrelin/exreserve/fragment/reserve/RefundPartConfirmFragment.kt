/*
 * Shows the fee and refund amount of a part refund, both formatted in two steps from the view
 * model's values, together with a password field. Tapping confirm reads the field and passes the
 * text to the host, which carries out the refund with it. The view model comes from the arguments,
 * the listener from the attached context, and the binding lives only between onCreateView and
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
import jp.co.jalrelin.exreserve.databinding.FragmentRefundPartConfirmBinding
import jp.co.jalrelin.exreserve.or.R
import jp.co.jalrelin.exreserve.viewmodel.reserve.RefundPartConfirmViewModel

/**
 * 一部払戻し確認: the fee and the amount paid back for the chosen passengers; the member confirms with the password.
 */
class RefundPartConfirmFragment : Fragment() {

    interface OnRefundPartConfirmListener {
        /**
         * Receives the password text exactly as typed; checking it is left to the host.
         */
        fun onRefundPartSecurityCodeEntered(securityCode: String)
    }

    companion object {
        private const val ARG_VIEW_MODEL = "arg_view_model"

        fun newInstance(viewModel: RefundPartConfirmViewModel) =
            RefundPartConfirmFragment().apply { arguments = bundleOf(ARG_VIEW_MODEL to viewModel) }
    }

    private var listener: OnRefundPartConfirmListener? = null
    private var _binding: FragmentRefundPartConfirmBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView.
     */
    private val binding get() = _binding!!

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = context as? OnRefundPartConfirmListener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentRefundPartConfirmBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val viewModel = requireArguments().getSerializable(ARG_VIEW_MODEL) as RefundPartConfirmViewModel
        binding.refundPartConfirmMessage.text = viewModel.message.toLocalizedString()
        binding.refundPartConfirmFee.text = getString(R.string.refund_fee_format, getString(R.string.price_format, viewModel.cancelFee))
        binding.refundPartConfirmAmount.text = getString(R.string.refund_amount_format, getString(R.string.price_format, viewModel.refundAmount))
        binding.refundPartConfirmButton.setOnClickListener {
            // Read at tap time and passed on without trimming, so even a single space counts as
            // entered.
            val securityCode = binding.refundPartPassword.text.toString()
            // Nothing is sent until a password is entered.
            if (securityCode.isNotEmpty()) listener?.onRefundPartSecurityCodeEntered(securityCode)
        }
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
