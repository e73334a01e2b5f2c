/*
 * Shows the server's guidance message and up to four buttons: take over the special discount, seat
 * change, train change and normal discount. Each appears only when its view model flag is set.
 * When seat change is offered, one extra button is added for each equipment type the view model
 * lists, except SELECT_UNSPECIFIED. An equipment button reports its own type, while the plain seat
 * change button reports null. Every choice goes to the host through
 * ReservationDiscountGuidanceListener, and nothing is decided here.
 */
package jp.co.jalrelin.exreserve.fragment.reserve

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import jp.co.jalrelin.exreserve.databinding.FragmentReservationDiscountGuidanceBinding
import android.widget.Button
import jp.co.jalrelin.exreserve.model.enums.SelectEquipmentType
import jp.co.jalrelin.exreserve.or.R
import jp.co.jalrelin.exreserve.viewmodel.reserve.ReservationDiscountGuidanceViewModel

/**
 * 特割の変更案内: one button for each way the server lets the change go on; a seat change may also pick an equipment type.
 */
class ReservationDiscountGuidanceFragment : Fragment() {

    /**
     * Taken from the host context in onAttach; when the host does not implement it, every button
     * is silent.
     */
    interface ReservationDiscountGuidanceListener {
        fun onSelectNormalDiscount()

        fun onSpecialDiscountTakeOver()

        /** A seat change; null keeps the equipment of the reservation. */
        fun onChangeEquipment(type: SelectEquipmentType?)

        fun onChangeTrainRequested()
    }

    companion object {
        private const val ARG_VIEW_MODEL = "arg_view_model"

        fun newInstance(viewModel: ReservationDiscountGuidanceViewModel) =
            ReservationDiscountGuidanceFragment().apply { arguments = bundleOf(ARG_VIEW_MODEL to viewModel) }
    }

    private var listener: ReservationDiscountGuidanceListener? = null
    private var _binding: FragmentReservationDiscountGuidanceBinding? = null
    private val binding get() = _binding!!

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = context as? ReservationDiscountGuidanceListener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentReservationDiscountGuidanceBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val viewModel = requireArguments().getSerializable(ARG_VIEW_MODEL) as ReservationDiscountGuidanceViewModel
        binding.discountGuidanceMessage.text = viewModel.message.toLocalizedString()
        // Hidden buttons still get click listeners below, but a GONE view cannot be pressed.
        binding.discountTakeOverButton.visibility = if (viewModel.isTakeOverDisplayed) View.VISIBLE else View.GONE
        binding.discountSeatChangeButton.visibility = if (viewModel.isSeatChangeDisplayed) View.VISIBLE else View.GONE
        binding.discountTrainChangeButton.visibility = if (viewModel.isTrainChangeDisplayed) View.VISIBLE else View.GONE
        binding.discountNormalButton.visibility = if (viewModel.isNormalChangeDisplayed) View.VISIBLE else View.GONE
        // The equipment buttons go into a container inflated fresh in onCreateView, so a rebuilt
        // view does not get them twice.
        if (viewModel.isSeatChangeDisplayed) {
            // SELECT_UNSPECIFIED never gets its own button; for example, a list of
            // SELECT_UNSPECIFIED and SELECT_WHEELCHAIR_ACCESSIBLE adds just one button, labelled
            // with R.string.wheelchair_accessible_seats.
            viewModel.equipmentTypes.filter { it != SelectEquipmentType.SELECT_UNSPECIFIED }.forEach { type ->
                binding.discountEquipmentButtons.addView(Button(requireContext()).apply {
                    setText(equipmentLabel(type))
                    // Each lambda captures its own type, so this button reports that type and
                    // never null.
                    setOnClickListener { listener?.onChangeEquipment(type) }
                })
            }
        }
        binding.discountTakeOverButton.setOnClickListener { listener?.onSpecialDiscountTakeOver() }
        binding.discountSeatChangeButton.setOnClickListener { listener?.onChangeEquipment(null) }
        binding.discountTrainChangeButton.setOnClickListener { listener?.onChangeTrainRequested() }
        binding.discountNormalButton.setOnClickListener { listener?.onSelectNormalDiscount() }
    }

    /**
     * Maps each type to the string resource used as its button label. The when is exhaustive, so a
     * new enum constant must be given a label here before this compiles. SELECT_UNSPECIFIED maps
     * to the plain seat change text, although the filter above never passes it in.
     */
    private fun equipmentLabel(type: SelectEquipmentType): Int = when (type) {
        SelectEquipmentType.SELECT_LARGE_LUGGAGE_SPACE -> R.string.with_large_baggage_space
        SelectEquipmentType.SELECT_LARGE_LUGGAGE_CORNER -> R.string.with_large_baggage_corner
        SelectEquipmentType.SELECT_WHEELCHAIR_ACCESSIBLE -> R.string.wheelchair_accessible_seats
        SelectEquipmentType.SELECT_WHEELCHAIR_SPACE_NO_TRANSFER -> R.string.wheelchair_space_no_transfer_seat
        SelectEquipmentType.SELECT_WHEELCHAIR_ATTENDANT -> R.string.wheelchair_attendant_seat
        SelectEquipmentType.SELECT_UNSPECIFIED -> R.string.discount_seat_change
    }

    override fun onDetach() {
        super.onDetach()
        // Dropping the host reference stops callbacks into an activity that is no longer attached.
        listener = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding lets the view hierarchy be freed while the fragment itself lives
        // on.
        _binding = null
    }
}
