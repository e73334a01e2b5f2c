/*
 * Builds a seat map for one car: a button for each other car, a check box for each selectable
 * seat, and guide, close and decide buttons, all wired to OnSeatSelectListener. Everything comes
 * from the serialized view model in the arguments. On decide, the checked seat labels are
 * collected in layout order and passed to the view model, which builds a SeatSelectParameter; if
 * it returns null, a toast shows the required seat count. The host may call onSeatNoVacant at any
 * time, and the call does nothing while there is no view.
 */
package jp.co.jalrelin.exreserve.fragment.reserve

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import jp.co.jalrelin.exreserve.databinding.FragmentSeatSelectBinding
import jp.co.jalrelin.exreserve.model.enums.SelectEquipmentType
import jp.co.jalrelin.exreserve.model.parameter.SeatSelectParameter
import jp.co.jalrelin.exreserve.or.R
import jp.co.jalrelin.exreserve.viewmodel.reserve.SeatSelectViewModel

/**
 * 座席選択: the free seats of one car, one check box each; deciding sends one seat a passenger.
 * Another car can be shown, the car's equipment explained, or the seat map closed.
 */
class SeatSelectFragment : Fragment() {

    interface OnSeatSelectListener {
        fun loadSeats(parameter: SeatSelectParameter, selectEquipmentType: SelectEquipmentType)

        fun onSeatSelectRequested(carNumber: String?, selectEquipmentType: SelectEquipmentType)

        fun onSeatSelectClosed()

        fun onSeatSelectGuideRequested(imagePath: String?)
    }

    companion object {
        private const val ARG_VIEW_MODEL = "arg_view_model"

        fun newInstance(viewModel: SeatSelectViewModel) =
            SeatSelectFragment().apply { arguments = bundleOf(ARG_VIEW_MODEL to viewModel) }
    }

    private var listener: OnSeatSelectListener? = null
    private var _binding: FragmentSeatSelectBinding? = null
    private val binding get() = _binding!!

    /** The other car asked for has no free seat: the member is told so and stays on this car. */
    fun onSeatNoVacant() {
        // Uses _binding instead of binding, so a call that arrives while there is no view does
        // nothing instead of throwing.
        _binding?.seatSelectNoVacant?.visibility = View.VISIBLE
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = context as? OnSeatSelectListener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentSeatSelectBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val viewModel = requireArguments().getSerializable(ARG_VIEW_MODEL) as SeatSelectViewModel
        val equipmentType = viewModel.selectEquipmentType
        binding.seatSelectTrains.text = viewModel.trains.joinToString("\n") { it.lineText(requireContext()) }
        // A car number that is not an integer shows as car 0; for example "05" formats as 5, while
        // "A" formats as 0.
        binding.seatSelectCar.text = getString(R.string.calender_car_format, viewModel.carNumber.toIntOrNull() ?: 0)
        // Starts hidden on every new view, so the no-vacant notice appears only after
        // onSeatNoVacant.
        binding.seatSelectNoVacant.visibility = View.GONE
        // The current car is left out, so each button leads to another car; the equipment type
        // captured above is sent unchanged.
        viewModel.carNumbers.filter { it != viewModel.carNumber }.forEach { car ->
            binding.seatSelectCars.addView(Button(requireContext()).apply {
                text = getString(R.string.calender_car_format, car.toIntOrNull() ?: 0)
                // Sends the car string as it is, not the parsed number used for the label.
                setOnClickListener { listener?.onSeatSelectRequested(car, equipmentType) }
            })
        }
        // The check box text is the seat label itself, and the decide button reads it back as the
        // chosen seat.
        viewModel.selectableSeats.forEach { seat ->
            binding.seatSelectSeats.addView(CheckBox(requireContext()).apply { text = seat })
        }
        // Hidden when there is no image path, so the guide click below is only reachable when a
        // path exists.
        binding.seatSelectGuide.visibility = if (viewModel.guideImagePath == null) View.GONE else View.VISIBLE
        binding.seatSelectGuide.setOnClickListener { listener?.onSeatSelectGuideRequested(viewModel.guideImagePath) }
        binding.seatSelectCloseButton.setOnClickListener { listener?.onSeatSelectClosed() }
        binding.seatSelectDecideButton.setOnClickListener {
            val seats = binding.seatSelectSeats
            // Each child of the seat container is cast to CheckBox, matching the boxes added
            // above; labels keep layout order, so checking the first and third of A, B, C gives
            // [A, C].
            val chosen = (0 until seats.childCount).map { seats.getChildAt(it) as CheckBox }
                .filter { it.isChecked }.map { it.text.toString() }
            val parameter = viewModel.createParameter(chosen)
            // A null parameter means the view model rejected the choice; the toast states
            // seatCount and the check boxes keep their state so the member can adjust them.
            if (parameter == null) {
                Toast.makeText(requireContext(), getString(R.string.seat_select_count, viewModel.seatCount), Toast.LENGTH_SHORT).show()
            } else {
                // Passes the accepted seats and the unchanged equipment type to the host, which
                // loads them.
                listener?.loadSeats(parameter, equipmentType)
            }
        }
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
