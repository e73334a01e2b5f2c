/*
 * Builds the seat option page from a serialized ProductSelectViewModel and the product string
 * passed to newInstance. onViewCreated fills a radio group with the view model's seat options and
 * decides whether the equipment option applies. It then wires two exits. Next reports the seat
 * option, the separate-seat flag and the equipment type. The seat map button reports the seat
 * option and whether the equipment was chosen. Both exits pass the product string back unchanged.
 */
package jp.co.jalrelin.exreserve.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import jp.co.jalrelin.exreserve.databinding.FragmentProductSelectOptionBinding
import jp.co.jalrelin.exreserve.model.enums.SelectEquipmentType
import jp.co.jalrelin.exreserve.viewmodel.reserve.ProductSelectViewModel

/**
 * 座席オプション: the seat position for the chosen product, the equipment the trains offer (such as
 * the oversized-baggage seats) and, where shown, seats apart. Next reserves with these options;
 * where the trains have a seat map, the seats can be chosen on it instead.
 */
class ProductSelectOptionFragment : Fragment() {

    interface OnProductSelectOptionListener {
        fun onSeatOptionSelected(
            selectedProductValue: String,
            selectedSeatOptionValue: String,
            seatOptionSelected: Boolean,
            selectEquipmentType: SelectEquipmentType
        )

        fun onProductSelected(selectedProductValue: String, selectedSeatOptionValue: String, isSpecial: Boolean)
    }

    companion object {
        private const val ARG_VIEW_MODEL = "arg_view_model"
        private const val ARG_PRODUCT = "arg_product"
        private const val ARG_IS_CHANGE = "arg_is_change"

        fun newInstance(viewModel: ProductSelectViewModel, product: String, isChange: Boolean) =
            ProductSelectOptionFragment().apply {
                arguments = bundleOf(ARG_VIEW_MODEL to viewModel, ARG_PRODUCT to product, ARG_IS_CHANGE to isChange)
            }
    }

    private var listener: OnProductSelectOptionListener? = null
    private var _binding: FragmentProductSelectOptionBinding? = null
    private val binding get() = _binding!!

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = context as? OnProductSelectOptionListener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentProductSelectOptionBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val viewModel = requireArguments().getSerializable(ARG_VIEW_MODEL) as ProductSelectViewModel
        val product = requireArguments().getString(ARG_PRODUCT).orEmpty()
        binding.productOptionMessage.text = viewModel.baggageMessage?.toLocalizedString()
        viewModel.seatOptions.items.forEachIndexed { index, option ->
            binding.productOptionSeatOptions.addView(RadioButton(requireContext()).apply {
                // A generated id lets the group track the checked button by id, which
                // selectedOption then reads back.
                id = View.generateViewId()
                // The listener receives the code kept in the tag, not the label.
                tag = option.code
                text = option.label
                // Falls back to the first option when none is preselected. With A and B both
                // unselected, A is checked; with only B selected, only B is.
                isChecked = option.isSelected || (index == 0 && viewModel.seatOptions.items.none { it.isSelected })
            })
        }
        // The equipment the trains offer can be asked for; a change keeps the equipment it has.
        val equipmentOffered = viewModel.equipmentType != SelectEquipmentType.SELECT_UNSPECIFIED &&
            !requireArguments().getBoolean(ARG_IS_CHANGE)
        binding.productOptionEquipment.visibility = if (equipmentOffered) View.VISIBLE else View.GONE
        // Separate seats and the seat map button follow the view model flags alone, and a change
        // does not hide them.
        binding.productOptionSeparate.visibility = if (viewModel.isSeatSeparateDisplayed) View.VISIBLE else View.GONE
        binding.productOptionSeatMapButton.visibility = if (viewModel.isSeatTableDisplayed) View.VISIBLE else View.GONE
        binding.productOptionNextButton.setOnClickListener {
            // SELECT_UNSPECIFIED is sent whenever the option is not offered or not ticked, so a
            // hidden but checked box has no effect.
            val equipment = if (equipmentOffered && binding.productOptionEquipment.isChecked) {
                viewModel.equipmentType
            } else {
                SelectEquipmentType.SELECT_UNSPECIFIED
            }
            listener?.onSeatOptionSelected(product, selectedOption(), binding.productOptionSeparate.isChecked, equipment)
        }
        binding.productOptionSeatMapButton.setOnClickListener {
            // The third argument is the equipment choice as a boolean, received as isSpecial.
            listener?.onProductSelected(product, selectedOption(), equipmentOffered && binding.productOptionEquipment.isChecked)
        }
    }

    /**
     * Returns the tag of the checked button, or an empty string when nothing is checked, for
     * example when there are no seat options at all.
     */
    private fun selectedOption(): String {
        val group = binding.productOptionSeatOptions
        return group.findViewById<RadioButton>(group.checkedRadioButtonId)?.tag as String? ?: ""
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
