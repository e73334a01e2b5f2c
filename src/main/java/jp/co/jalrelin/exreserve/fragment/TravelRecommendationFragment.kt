/*
 * Builds a travel-recommendation settings form from a serialized view model in the arguments. The
 * view model decides which controls are visible, their starting values and the list of station
 * codes behind the spinner. On Next, the checkbox state and the chosen station code go to the host
 * listener. The spinner's positions line up with the view model's station code list.
 */
package jp.co.jalrelin.exreserve.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import jp.co.jalrelin.exreserve.databinding.FragmentTravelRecommendationBinding
import jp.co.jalrelin.exreserve.model.retrofit.code.StationCode
import jp.co.jalrelin.exreserve.viewmodel.travelrecommend.TravelRecommendationViewModel

/**
 * 旅行提案の設定画面: whether to receive travel recommendations and the nearest Shinkansen station.
 */
class TravelRecommendationFragment : Fragment() {

    interface OnTravelRecommendationListener {
        fun onRecommendationRequested(simple: Boolean, nearestStation: StationCode)
    }

    companion object {
        private const val ARG_VIEW_MODEL = "arg_travel_recommendation_view_model"

        fun newInstance(viewModel: TravelRecommendationViewModel): TravelRecommendationFragment =
            TravelRecommendationFragment().apply { arguments = bundleOf(ARG_VIEW_MODEL to viewModel) }
    }

    private var listener: OnTravelRecommendationListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = context as? OnTravelRecommendationListener
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentTravelRecommendationBinding.inflate(inflater, container, false)
        val context = requireContext()
        val viewModel = requireArguments().getSerializable(ARG_VIEW_MODEL) as TravelRecommendationViewModel

        // A hidden checkbox still gets its starting value, and that value is what Next reports.
        binding.recommendCheckBox.visibility = if (viewModel.isRecommendDisp) View.VISIBLE else View.GONE
        binding.recommendCheckBox.isChecked = viewModel.isRecommendCheck

        // The title and spinner share one visibility so neither appears without the other.
        val stationVisibility = if (viewModel.isNearestShinkansenDisp) View.VISIBLE else View.GONE
        binding.nearestStationTitle.visibility = stationVisibility
        binding.nearestStationSpinner.visibility = stationVisibility
        // Names are mapped in list order, so spinner position n always stands for stationCodes[n].
        binding.nearestStationSpinner.adapter = ArrayAdapter(
            context,
            android.R.layout.simple_spinner_item,
            viewModel.stationCodes.map { StationCode.getStationName(context, it) }
        ).apply { setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item) }
        // Skipped on an empty list, where there is no item to select.
        if (viewModel.stationCodes.isNotEmpty()) binding.nearestStationSpinner.setSelection(viewModel.selectedIndex)

        // With no station to choose from, the current nearest station is sent back unchanged.
        binding.nextButton.setOnClickListener {
            // With an empty list the spinner reports position -1 (no selection), getOrNull returns
            // null, and the view model's current nearest station is used instead.
            val station = viewModel.stationCodes.getOrNull(binding.nearestStationSpinner.selectedItemPosition)
                ?: viewModel.nearestStation
            // The checkbox's current state is sent even if the checkbox is hidden.
            listener?.onRecommendationRequested(binding.recommendCheckBox.isChecked, station)
        }
        return binding.root
    }
}
