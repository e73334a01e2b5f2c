/*
 * Pre-fills the time-search page with a saved search. After the parent's reset, the position
 * passed in the arguments picks an entry from DatabaseManager.getCustomSearches(), and each field
 * that entry has set moves the matching spinner or check box. newInstance puts both the view
 * model, under the view model class's simple name, and that position into the arguments bundle.
 */
package jp.co.jalrelin.exreserve.fragment.reserve

import android.os.Bundle
import jp.co.jalrelin.exreserve.realm.legacy.DatabaseManager
import jp.co.jalrelin.exreserve.viewmodel.reserve.TrainTimeSearchViewModel

/**
 * お気に入りのページ：時刻検索のページに、保存した検索条件（一覧の位置 index）を入れて表示する。検索は時刻検索と同じ。
 */
class CustomTrainTimeSearchFragment : TrainTimeSearchFragment() {

    override fun resetState() {
        super.resetState()
        // A null position, as newInstance allows, stops here and leaves only the parent's reset;
        // the cast is needed because getSerializable returns an untyped value.
        val index = requireArguments().getSerializable(ARG_CUSTOM_SEARCH_INDEX) as Int? ?: return
        // Without a saved search at that position the page keeps the plain time search.
        val search = DatabaseManager.getCustomSearches().getOrNull(index) ?: return
        val model = viewModel
        // Saved stations are turned into spinner positions by the view model's lookups, not used
        // as positions themselves.
        search.departureStation?.let { binding.departureStationSpinner.select(model.indexOfDepartureStation(it)) }
        search.arrivalStation?.let { binding.arrivalStationSpinner.select(model.indexOfArrivalStation(it)) }
        // The parsed hour is used directly as the spinner position; hour text that is not a number
        // is skipped.
        search.hour?.toIntOrNull()?.let { binding.hourSpinner.select(it) }
        // Integer division by MINUTE_STEP maps the minute to a spinner item: were the step 10,
        // minute 35 would select item 3.
        search.minute?.toIntOrNull()?.let { binding.minuteSpinner.select(it / MINUTE_STEP) }
        binding.arrivalTimeCheck.isChecked = search.isArrival
        search.adultsCount?.let { binding.adultSpinner.select(it) }
        search.childrenCount?.let { binding.childSpinner.select(it) }
    }

    companion object {
        private const val ARG_CUSTOM_SEARCH_INDEX = "arg_custom_search_index"

        fun newInstance(viewModel: TrainTimeSearchViewModel, index: Int?) = CustomTrainTimeSearchFragment().apply {
            arguments = Bundle().apply {
                putSerializable(TrainTimeSearchViewModel::class.java.simpleName, viewModel)
                putSerializable(ARG_CUSTOM_SEARCH_INDEX, index)
            }
        }
    }
}
