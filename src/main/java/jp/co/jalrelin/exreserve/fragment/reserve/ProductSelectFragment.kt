/*
 * Builds the product list at run time: every item of every product in the view model becomes one
 * button, labelled with its seat class and fare and enabled only when the item is selectable. A
 * tap reports the view model, the item and whether this is a change of reservation to the host.
 * Above the buttons go the trains, one per line, an optional on-hold message and, when the rule
 * below allows it, the point balance. All inputs arrive in the arguments bundle.
 */
package jp.co.jalrelin.exreserve.fragment.reserve

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import jp.co.jalrelin.exreserve.databinding.FragmentProductSelectBinding
import jp.co.jalrelin.exreserve.model.GreenProgram
import jp.co.jalrelin.exreserve.model.enums.CredentialType
import jp.co.jalrelin.exreserve.model.enums.SeatType
import jp.co.jalrelin.exreserve.model.form.TicketItem
import jp.co.jalrelin.exreserve.model.formatPoint
import jp.co.jalrelin.exreserve.model.reservation.ReserveReturnBeforeScreen
import jp.co.jalrelin.exreserve.or.R
import jp.co.jalrelin.exreserve.viewmodel.reserve.ProductSelectViewModel

/**
 * 商品選択: the chosen trains, then one button a seat class of each product with its fare; a
 * selectable one chooses it. A member of the green program (not smartEX) sees the points held.
 */
class ProductSelectFragment : Fragment() {

    /**
     * Taken from the attached context; if the context does not implement it, the product buttons
     * do nothing.
     */
    interface OnProductSelectListener {
        fun onProductSelected(viewModel: ProductSelectViewModel, selectProduct: TicketItem, isChangeReservation: Boolean)

        fun onProductSelectRequested()
    }

    companion object {
        private const val ARG_VIEW_MODEL = "arg_view_model"
        private const val ARG_GREEN_PROGRAM = "arg_green_program"
        private const val ARG_CREDENTIAL_TYPE = "arg_credential_type"

        fun newInstance(viewModel: ProductSelectViewModel, greenProgram: GreenProgram, credentialType: CredentialType) =
            ProductSelectFragment().apply {
                arguments = bundleOf(
                    ARG_VIEW_MODEL to viewModel,
                    ARG_GREEN_PROGRAM to greenProgram,
                    ARG_CREDENTIAL_TYPE to credentialType
                )
            }
    }

    private var listener: OnProductSelectListener? = null
    private var _binding: FragmentProductSelectBinding? = null
    private val binding get() = _binding!!
    /**
     * Looked up in the arguments on each access instead of being cached, so returnBeforeScreen
     * also works when there is no view; requireArguments throws if no arguments were set.
     */
    private val viewModel get() = requireArguments().getSerializable(ARG_VIEW_MODEL) as ProductSelectViewModel

    /** The screen the member came back from to this selection. */
    fun returnBeforeScreen(): ReserveReturnBeforeScreen = viewModel.returnBeforeScreen

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = context as? OnProductSelectListener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentProductSelectBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Copied to a local so the lookup runs once here, and every click listener captures this
        // same instance.
        val viewModel = viewModel
        val greenProgram = requireArguments().getSerializable(ARG_GREEN_PROGRAM) as GreenProgram
        val credentialType = requireArguments().getSerializable(ARG_CREDENTIAL_TYPE) as CredentialType
        binding.productSelectTrains.text = viewModel.trains.joinToString("\n") { it.lineText(requireContext()) }
        // Null, which hides the row, when the program is not HasPoint, when HasPoint carries no
        // point, or when the credential type is SMART_EX.
        val point = (greenProgram as? GreenProgram.HasPoint)?.point?.takeIf { credentialType != CredentialType.SMART_EX }
        binding.productSelectPoint.text = point?.formatPoint(requireContext())
        binding.productSelectPoint.visibility = if (point == null) View.GONE else View.VISIBLE
        binding.productSelectOnHold.text = viewModel.onHoldMessage?.toLocalizedString()
        binding.productSelectOnHold.visibility = if (viewModel.onHoldMessage == null) View.GONE else View.VISIBLE
        // The buttons are only ever added, but every onCreateView inflates a new layout, so a
        // recreated view does not repeat them.
        viewModel.products.flatMap { it.items }.forEach { item ->
            binding.productSelectProducts.addView(Button(requireContext()).apply {
                // For example, a GREEN item gets the train_green label and its fare formatted by
                // price_format, and both are filled into product_item_format.
                text = getString(R.string.product_item_format, getString(seatTypeLabel(item.type)), getString(R.string.price_format, item.fare))
                isEnabled = item.selectable
                setOnClickListener { listener?.onProductSelected(viewModel, item, viewModel.isChangeReservation) }
            })
        }
    }

    /**
     * There is no else branch, so this compiles only while these three cases cover every SeatType;
     * a new seat type needs a label here.
     */
    private fun seatTypeLabel(type: SeatType): Int = when (type) {
        SeatType.NORMAL -> R.string.train_normal
        SeatType.GREEN -> R.string.train_green
        SeatType.NON_RESERVED -> R.string.non_reserved_seat
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releasing the binding frees the views, and the dynamically added buttons with them.
        _binding = null
    }
}
