/*
 * Shows the view model's consent message for delayed trains and offers two ways on, both reported
 * to the host through OnDelayConfirmListener. Agreeing sends the ticket's code with the first seat
 * option and no seat choice; going back asks for the product selection again. The view model and
 * ticket arrive in the arguments bundle from newInstance. The listener is taken from the context
 * on attach and cleared on detach, and the binding lives only between onCreateView and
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
import jp.co.jalrelin.exreserve.databinding.FragmentDelayConfirmBinding
import jp.co.jalrelin.exreserve.model.enums.SelectEquipmentType
import jp.co.jalrelin.exreserve.model.form.TicketItem
import jp.co.jalrelin.exreserve.viewmodel.reserve.ProductSelectViewModel

/**
 * 遅延列車の予約確認: the chosen trains are delayed. Agreeing reserves the chosen product with the
 * first seat option (a delayed train offers no seat choice), or the member goes back to the
 * products.
 */
class DelayConfirmFragment : Fragment() {

    /**
     * Implemented by the host context; if the context does not implement it, onAttach leaves the
     * listener null and both buttons do nothing.
     */
    interface OnDelayConfirmListener {
        fun onSeatOptionSelected(
            selectedProductValue: String,
            selectedSeatOptionValue: String,
            seatOptionSelected: Boolean,
            selectEquipmentType: SelectEquipmentType
        )

        fun onProductSelectRequested()
    }

    companion object {
        private const val ARG_VIEW_MODEL = "arg_view_model"
        private const val ARG_TICKET = "arg_ticket"
        private const val ARG_IS_RETURN_TRIP = "arg_is_return_trip"

        fun newInstance(viewModel: ProductSelectViewModel, ticketItem: TicketItem, isReturnTrip: Boolean) =
            DelayConfirmFragment().apply {
                arguments = bundleOf(ARG_VIEW_MODEL to viewModel, ARG_TICKET to ticketItem, ARG_IS_RETURN_TRIP to isReturnTrip)
            }
    }

    private var listener: OnDelayConfirmListener? = null
    private var _binding: FragmentDelayConfirmBinding? = null
    /**
     * Throws if read outside the view's lifetime, that is before onCreateView or after
     * onDestroyView.
     */
    private val binding get() = _binding!!

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = context as? OnDelayConfirmListener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentDelayConfirmBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The arguments are read when the view is built, so newInstance must have been used to
        // create the fragment.
        val viewModel = requireArguments().getSerializable(ARG_VIEW_MODEL) as ProductSelectViewModel
        val ticketItem = requireArguments().getSerializable(ARG_TICKET) as TicketItem
        binding.delayConfirmMessage.text = viewModel.delayReserveConsentMessage
        binding.delayConfirmAgreeButton.setOnClickListener {
            // With no seat options the code sent is an empty string; seatOptionSelected is false
            // and the equipment type is unspecified, because the member chooses nothing on this
            // page.
            listener?.onSeatOptionSelected(
                ticketItem.cd,
                viewModel.seatOptions.items.firstOrNull()?.code ?: "",
                false,
                SelectEquipmentType.SELECT_UNSPECIFIED
            )
        }
        binding.delayConfirmBackButton.setOnClickListener { listener?.onProductSelectRequested() }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releasing the binding lets the view tree be freed while the fragment itself may stay
        // alive, for example on the back stack.
        _binding = null
    }
}
