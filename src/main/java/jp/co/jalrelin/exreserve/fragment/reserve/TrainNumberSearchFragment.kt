/*
 * Edits the first leg of a train-number search along with the trip-wide choices (boarding day,
 * arrival station, passengers, round trip), then merges them into a new TrainNumberSearchParameter
 * built from the view model's stored one. The view model is stored in the arguments under its
 * class's simple name and read again through the viewModel getter. onViewCreated fills the
 * spinners, then resetState selects what the stored parameter holds and updateViews decides which
 * station spinners are enabled. createTrainNumberSearchParameter reads the widgets back, records
 * the stations as recently used, and takes every connection leg after the first from the stored
 * parameter.
 */
package jp.co.jalrelin.exreserve.fragment.reserve

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Spinner
import jp.co.jalrelin.exreserve.databinding.FragmentTrainNumberSearchBinding
import jp.co.jalrelin.exreserve.manager.RecentlyUsedStationManager
import jp.co.jalrelin.exreserve.model.parameter.TrainNumberInput
import jp.co.jalrelin.exreserve.model.parameter.TrainNumberSearchParameter
import jp.co.jalrelin.exreserve.model.retrofit.code.StationCode
import jp.co.jalrelin.exreserve.or.R
import jp.co.jalrelin.exreserve.util.DateUtil
import jp.co.jalrelin.exreserve.viewmodel.reserve.TrainNumberSearchViewModel

/**
 * 列車番号検索のページ：乗車日、乗車駅・列車・列車番号、降車駅、人数、往復。乗換区間は画面の条件のまま送る。
 */
class TrainNumberSearchFragment : TrainSearchPageBaseFragment() {

    /** 区間：乗車区間、乗換1、乗換2 */
    enum class TrainNumberParameterSetType { DEPARTURE, CONNECTION1, CONNECTION2 }

    /**
     * Set in onCreateView; resetState and createTrainNumberSearchParameter need it.
     */
    private lateinit var binding: FragmentTrainNumberSearchBinding

    private val viewModel: TrainNumberSearchViewModel
        get() = requireArguments().getSerializable(TrainNumberSearchViewModel::class.java.simpleName) as TrainNumberSearchViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentTrainNumberSearchBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val model = viewModel
        // Labels and lookups use the same date list, so a spinner position equals an index into
        // that list.
        binding.dateSpinner.setItems(model.getDateItemList().list.map {
            DateUtil.formatDate(getString(R.string.reserve_detail_date_pattern), it.date)
        })
        binding.departureStationSpinner.setItems(model.departureStationList.map { StationCode.getStationName(requireContext(), it) })
        binding.trainCodeSpinner.setItems(model.getDepartureTrainCodes().map { getString(it.stringResId) })
        binding.arrivalStationSpinner.setItems(model.arrivalStationList.map { StationCode.getStationName(requireContext(), it) })
        // The passenger maxima come as the view model names them.
        binding.adultSpinner.setItems((0..model.getMaxTrainCount()).map { it.toString() })
        binding.childSpinner.setItems((0..model.getArrivalMinute()).map { it.toString() })
        // The round-trip box is hidden when the view model does not allow a return.
        binding.roundTripCheck.visibility = if (model.isReturnEnabled()) View.VISIBLE else View.GONE
        // Must follow the adapters, because select falls back to the first entry when a position
        // is beyond the item count.
        resetState()
        updateViews()
    }

    private fun Spinner.setItems(items: List<String>) {
        adapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_item, items)
    }

    private fun Spinner.select(position: Int) {
        setSelection(if (position in 0 until count) position else 0)
    }

    override fun resetState() {
        val model = viewModel
        val parameter = model.getSearchParameter()
        // An empty boarding date falls back to the model's date text.
        val date = parameter.boardingDate.ifEmpty { model.getDateText() }
        binding.dateSpinner.select(model.getDateItemList().list.indexOfFirst { it.dateStr == date })
        // Only the first leg is edited on this page; the other legs pass through
        // createTrainNumberSearchParameter unchanged.
        val first = parameter.trainNumberInputs.firstOrNull()
        // With no first leg, an empty code is looked up; any index the model returns outside the
        // list selects the first entry.
        binding.departureStationSpinner.select(model.indexOfDepartureStation(first?.stationCode ?: ""))
        binding.trainCodeSpinner.select(model.indexOfTrainCode(first?.trainCode ?: "", TrainNumberParameterSetType.DEPARTURE))
        binding.trainNumberEdit.setText(first?.trainNumber.orEmpty())
        binding.arrivalStationSpinner.select(model.indexOfArrivalStation(parameter.arrivalStationCode ?: ""))
        // Counts double as positions; for example, an adult count of 2 selects "2", and a count
        // above the maximum selects "0".
        binding.adultSpinner.select(parameter.adultCount)
        binding.childSpinner.select(parameter.childCount)
        binding.roundTripCheck.isChecked = parameter.roundTrip
    }

    override fun updateViews() {
        // The pager refreshes the current page when an update begins, which may be before its view exists.
        view ?: return
        binding.departureStationSpinner.isEnabled = viewModel.getIsDepartureEnabled()
        binding.arrivalStationSpinner.isEnabled = viewModel.getIsArrivalEnabled()
    }

    /**
     * The screen's conditions with the chosen day, first train, arrival station and passengers;
     * the chosen stations are recorded as recently used.
     */
    fun createTrainNumberSearchParameter(): TrainNumberSearchParameter {
        val model = viewModel
        val screenParameter = model.getSearchParameter()
        val departure = model.getDepartureStationCode(binding.departureStationSpinner.selectedItemPosition)
        val arrival = model.getArrivalStationCode(binding.arrivalStationSpinner.selectedItemPosition)
        // Recorded whenever the parameter is built, before any search runs.
        RecentlyUsedStationManager.save(requireContext(), departure, arrival)
        val first = TrainNumberInput(
            departure,
            model.getTrainCode(binding.trainCodeSpinner.selectedItemPosition, TrainNumberParameterSetType.DEPARTURE),
            binding.trainNumberEdit.text.toString()
        )
        return TrainNumberSearchParameter().apply {
            // Runs first, so the assignments below win for any field that copyOptionsFrom also
            // sets.
            copyOptionsFrom(screenParameter)
            // The edited leg replaces index 0 and the later legs keep their order; for example,
            // [A, B, C] becomes [A', B, C], and an empty stored list gives [A'].
            trainNumberInputs = (listOf(first) + screenParameter.trainNumberInputs.drop(1)).toMutableList()
            arrivalStationCode = arrival
            roundTrip = binding.roundTripCheck.isChecked
            // Spinner positions are the counts themselves, because the items run 0, 1, 2 and so
            // on.
            adultCount = binding.adultSpinner.selectedItemPosition
            childCount = binding.childSpinner.selectedItemPosition
            smoking = screenParameter.smoking
            businessTripNo = screenParameter.businessTripNo
            etokuChecked = screenParameter.etokuChecked
            equipmentCode = screenParameter.equipmentCode
            // With no date entry at the selected position, the stored boarding date is kept.
            boardingDate = model.getDateItemList().list.getOrNull(binding.dateSpinner.selectedItemPosition)?.dateStr
                ?: screenParameter.boardingDate
            searchOption = screenParameter.searchOption
            reserveOption = screenParameter.reserveOption
        }
    }

    companion object {
        fun newInstance(viewModel: TrainNumberSearchViewModel) = TrainNumberSearchFragment().apply {
            arguments = Bundle().apply { putSerializable(TrainNumberSearchViewModel::class.java.simpleName, viewModel) }
        }
    }
}
