/*
 * Fills three spinners (departure station, arrival station, boarding day) from a serialized view
 * model and turns the current selections back into a TrainNonReservedSeatSearchParameter. The view
 * model is stored in the arguments under its class's simple name. resetState selects the entries
 * that match the model's stored codes and date. updateViews disables any station spinner that has
 * a single entry. createNonReservedSeatSearchParameter builds the parameter on demand.
 */
package jp.co.jalrelin.exreserve.fragment.reserve

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Spinner
import jp.co.jalrelin.exreserve.databinding.FragmentTrainNonReservedSeatSearchBinding
import jp.co.jalrelin.exreserve.model.parameter.TrainNonReservedSeatSearchParameter
import jp.co.jalrelin.exreserve.or.R
import jp.co.jalrelin.exreserve.util.DateUtil
import jp.co.jalrelin.exreserve.viewmodel.reserve.TrainNonReservedSeatSearchViewModel

/**
 * 自由席検索のページ：乗車駅、降車駅、乗車日。
 */
class TrainNonReservedSeatSearchFragment : TrainSearchPageBaseFragment() {

    /**
     * Set in onCreateView; resetState and createNonReservedSeatSearchParameter need it, while
     * updateViews checks for the view first.
     */
    private lateinit var binding: FragmentTrainNonReservedSeatSearchBinding

    /**
     * A getter, not a cached value: each read goes back to the arguments and casts, so the methods
     * below read it once into a local.
     */
    private val viewModel: TrainNonReservedSeatSearchViewModel
        get() = requireArguments().getSerializable(TrainNonReservedSeatSearchViewModel::class.java.simpleName)
            as TrainNonReservedSeatSearchViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentTrainNonReservedSeatSearchBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val model = viewModel
        binding.departureStationSpinner.setItems(model.departureStationNames)
        binding.arrivalStationSpinner.setItems(model.arrivalStationNames)
        binding.dateSpinner.setItems(model.dateItemList.list.map {
            DateUtil.formatDate(getString(R.string.reserve_detail_date_pattern), it.date)
        })
        // Runs after the adapters are set, because select checks each position against the item
        // count.
        resetState()
    }

    private fun Spinner.setItems(items: List<String>) {
        adapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_item, items)
    }

    private fun Spinner.select(position: Int) {
        // A missing entry (indexOfFirst gives -1) or an index past the end selects the first item;
        // for example, -1 selects 0.
        setSelection(if (position in 0 until count) position else 0)
    }

    override fun resetState() {
        val model = viewModel
        // The spinner shows departureStationNames while the index comes from departureStations, so
        // the two lists must be in the same order; the same holds for arrivals.
        binding.departureStationSpinner.select(model.departureStations.indexOfFirst { it.code == model.departureStationCode })
        binding.arrivalStationSpinner.select(model.arrivalStations.indexOfFirst { it.code == model.arrivalStationCode })
        binding.dateSpinner.select(model.dateItemList.list.indexOfFirst { it.dateStr == model.dateText })
    }

    override fun updateViews() {
        // The pager refreshes the current page when an update begins, which may be before its view exists.
        view ?: return
        // Every station can be chosen: a one-station list has nothing else to pick.
        binding.departureStationSpinner.isEnabled = viewModel.departureStations.size != 1
        binding.arrivalStationSpinner.isEnabled = viewModel.arrivalStations.size != 1
    }

    /** The chosen stations and day (yyyyMMdd in searchDate). */
    fun createNonReservedSeatSearchParameter(): TrainNonReservedSeatSearchParameter {
        val model = viewModel
        return TrainNonReservedSeatSearchParameter(
            departureStationCode = model.departureStations.getOrNull(binding.departureStationSpinner.selectedItemPosition)?.code.orEmpty(),
            arrivalStationCode = model.arrivalStations.getOrNull(binding.arrivalStationSpinner.selectedItemPosition)?.code.orEmpty()
        ).apply {
            // With no date entry at the selected position, the model's own date text is used.
            searchDate = model.dateItemList.list.getOrNull(binding.dateSpinner.selectedItemPosition)?.dateStr ?: model.dateText
        }
    }

    companion object {
        fun newInstance(viewModel: TrainNonReservedSeatSearchViewModel) = TrainNonReservedSeatSearchFragment().apply {
            arguments = Bundle().apply { putSerializable(TrainNonReservedSeatSearchViewModel::class.java.simpleName, viewModel) }
        }
    }
}
