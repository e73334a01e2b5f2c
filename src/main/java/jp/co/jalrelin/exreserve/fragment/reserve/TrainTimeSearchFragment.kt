/*
 * Edits a time-based train search: stations, boarding day, an hour and a ten-minute step,
 * departure or arrival mode, and passenger counts, all shown as spinners filled from a serialized
 * view model. resetState maps the stored TrainTimeSearchParameter onto the spinners and falls back
 * to the current clock time when no time is stored. createTrainTimeSearchParameter copies that
 * parameter with the chosen values and records the chosen stations as recently used. The class is
 * open, and its binding, viewModel and spinner helpers are protected, so a subclass can reuse the
 * page and override the parameter builder.
 */
package jp.co.jalrelin.exreserve.fragment.reserve

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Spinner
import java.util.Calendar
import jp.co.jalrelin.exreserve.databinding.FragmentTrainTimeSearchBinding
import jp.co.jalrelin.exreserve.extension.padZero
import jp.co.jalrelin.exreserve.manager.RecentlyUsedStationManager
import jp.co.jalrelin.exreserve.model.parameter.TrainTimeSearchParameter
import jp.co.jalrelin.exreserve.model.retrofit.code.StationCode
import jp.co.jalrelin.exreserve.or.R
import jp.co.jalrelin.exreserve.util.DateUtil
import jp.co.jalrelin.exreserve.viewmodel.reserve.TrainTimeSearchViewModel

/**
 * 時刻検索のページ：駅、乗車日、時刻（出発・到着）、人数。
 */
open class TrainTimeSearchFragment : TrainSearchPageBaseFragment() {

    /**
     * Set in onCreateView; resetState and createTrainTimeSearchParameter need it.
     */
    protected lateinit var binding: FragmentTrainTimeSearchBinding

    /**
     * A getter that goes back to the arguments on each read, so the methods below take it once
     * into a local.
     */
    protected val viewModel: TrainTimeSearchViewModel
        get() = requireArguments().getSerializable(TrainTimeSearchViewModel::class.java.simpleName) as TrainTimeSearchViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentTrainTimeSearchBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val model = viewModel
        binding.departureStationSpinner.setItems(model.getDepartureStationList().map { StationCode.getStationName(requireContext(), it) })
        binding.arrivalStationSpinner.setItems(model.getArrivalStationList().map { StationCode.getStationName(requireContext(), it) })
        binding.dateSpinner.setItems(model.getDateItemList().list.map {
            DateUtil.formatDate(getString(R.string.reserve_detail_date_pattern), it.date)
        })
        // Labels are zero-padded to two digits (5 shows as "05"), and spinner positions index
        // HOURS and MINUTES directly.
        binding.hourSpinner.setItems(HOURS.map { it.padZero(2) })
        binding.minuteSpinner.setItems(MINUTES.map { it.padZero(2) })
        // The passenger maxima come as the view model names them (see TrainTimeSearchScreen).
        binding.adultSpinner.setItems((0..model.getTrainCountLimit()).map { it.toString() })
        binding.childSpinner.setItems((0..model.getArrivalHour()).map { it.toString() })
        // Must follow the adapters, because select checks each position against the item count.
        resetState()
        updateViews()
    }

    protected fun Spinner.setItems(items: List<String>) {
        adapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_item, items)
    }

    /** Selects position when it is in the list; otherwise the first entry. */
    protected fun Spinner.select(position: Int) {
        setSelection(if (position in 0 until count) position else 0)
    }

    override fun resetState() {
        val model = viewModel
        val parameter = model.getSearchParameter()
        binding.departureStationSpinner.select(model.indexOfDepartureStation(parameter.departureStationCode))
        binding.arrivalStationSpinner.select(model.indexOfArrivalStation(parameter.arrivalStationCode))
        // Concatenated into the eight-character form that dateStr uses, which
        // createTrainTimeSearchParameter later splits again.
        val date = parameter.boardingYear + parameter.boardingMonth + parameter.boardingDay
        binding.dateSpinner.select(model.getDateItemList().list.indexOfFirst { it.dateStr == date })
        // Without a time in the conditions, the search starts from the current time.
        val now = Calendar.getInstance()
        // HOURS is 0..23, so an hour is its own position; indexOf gives -1 for anything else, and
        // select turns that into 0.
        binding.hourSpinner.select(HOURS.indexOf(parameter.departureHour ?: now.get(Calendar.HOUR_OF_DAY)))
        // Integer division picks the ten-minute step at or below the minute; for example, 37 / 10
        // = 3 selects "30", while 60 or more gives a position past the end and selects "00".
        binding.minuteSpinner.select((parameter.departureMinute ?: now.get(Calendar.MINUTE)) / MINUTE_STEP)
        // Any type other than TIME_SEARCH_ARRIVAL, including null, leaves the check box unticked
        // and so means departure.
        binding.arrivalTimeCheck.isChecked = parameter.timeSearchType == TIME_SEARCH_ARRIVAL
        binding.adultSpinner.select(parameter.adultCount)
        binding.childSpinner.select(parameter.childCount)
    }

    override fun updateViews() {
        // The pager refreshes the current page when an update begins, which may be before its view exists.
        view ?: return
        binding.departureStationSpinner.isEnabled = viewModel.getIsDepartureEnabled()
        binding.arrivalStationSpinner.isEnabled = viewModel.getIsArrivalEnabled()
    }

    /**
     * The view model's conditions with the chosen stations, day, time and passengers. The chosen
     * stations are recorded as recently used.
     */
    open fun createTrainTimeSearchParameter(): TrainTimeSearchParameter {
        val model = viewModel
        val parameter = model.getSearchParameter()
        val departure = model.getDepartureStationCode(binding.departureStationSpinner.selectedItemPosition)
        val arrival = model.getArrivalStationCode(binding.arrivalStationSpinner.selectedItemPosition)
        RecentlyUsedStationManager.save(requireContext(), departure, arrival)
        // Null when the selected position has no entry; each date part below then keeps its stored
        // value.
        val date = model.getDateItemList().list.getOrNull(binding.dateSpinner.selectedItemPosition)?.dateStr
        return parameter.copy(
            boardingYear = date?.substring(0, 4) ?: parameter.boardingYear,
            boardingMonth = date?.substring(4, 6) ?: parameter.boardingMonth,
            boardingDay = date?.substring(6, 8) ?: parameter.boardingDay,
            departureHour = HOURS[binding.hourSpinner.selectedItemPosition],
            departureMinute = MINUTES[binding.minuteSpinner.selectedItemPosition],
            timeSearchType = if (binding.arrivalTimeCheck.isChecked) TIME_SEARCH_ARRIVAL else TIME_SEARCH_DEPARTURE,
            departureStationCode = departure,
            arrivalStationCode = arrival,
            adultCount = binding.adultSpinner.selectedItemPosition,
            childCount = binding.childSpinner.selectedItemPosition
        ).also { it.copyOptionsFrom(parameter) }
    }

    companion object {
        /** timeSearchType: "1" leaves at the time, "2" arrives by it. */
        const val TIME_SEARCH_DEPARTURE = "1"
        const val TIME_SEARCH_ARRIVAL = "2"
        /**
         * Also the divisor that resetState uses to turn a minute into a spinner position.
         */
        const val MINUTE_STEP = 10
        private val HOURS = (0..23).toList()
        /**
         * Holds 0, 10, 20, 30, 40 and 50: six entries, one for each minute spinner position.
         */
        private val MINUTES = (0..50 step MINUTE_STEP).toList()

        fun newInstance(viewModel: TrainTimeSearchViewModel) = TrainTimeSearchFragment().apply {
            arguments = Bundle().apply { putSerializable(TrainTimeSearchViewModel::class.java.simpleName, viewModel) }
        }
    }
}
