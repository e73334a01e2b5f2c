/*
 * Renders a page of train search results as one button per result and passes each user action to
 * the host through OnTrainSelectListener. The view model is kept in a field, read from the
 * arguments in onCreateView. This lets updateViewModel swap in a new page of results and rebind
 * the existing view. bind holds all view state that comes from the data and runs on view creation
 * and on every update, while click handlers and picker ranges are set once in onViewCreated.
 * onResume pushes toolbar state to the host each time the page resumes.
 */
package jp.co.jalrelin.exreserve.fragment.reserve

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import java.util.Locale
import jp.co.jalrelin.exreserve.databinding.FragmentTrainListBinding
import jp.co.jalrelin.exreserve.model.Caption
import jp.co.jalrelin.exreserve.model.Train
import jp.co.jalrelin.exreserve.model.TrainListResult
import jp.co.jalrelin.exreserve.model.action.Action
import jp.co.jalrelin.exreserve.or.R
import jp.co.jalrelin.exreserve.viewmodel.reserve.TrainListViewModel

/**
 * 列車一覧: one row a result (a train, or the trains of a transfer); a row chooses its trains. The
 * list pages to earlier or later trains, searches again from another time, reloads, or goes back
 * to the search. The toolbar shows the caption and, on the outward way, the button that saves the
 * search.
 */
class TrainListFragment : Fragment() {

    interface OnTrainSelectListener {
        fun onTrainSelected(action: Action, trainList: List<Train>, isDelay: Boolean, isReturn: Boolean)

        fun onPreviousTrainsClick()

        fun onNextTrainsClick()

        /** A new search from hourValue:minuteValue ("HH", "mm"); isArrival: the time is the arrival time. */
        fun onClickTimeReSearch(hourValue: String, minuteValue: String, isArrival: Boolean)

        fun onReloadTrainList()

        fun showDelayHelpScreen(url: String?)

        fun onClickBackToSearch()

        fun setSaveSearchButtonVisible(isVisible: Boolean)

        fun showToolbarTutorial()

        fun showCaption(caption: Caption)
    }

    companion object {
        private const val ARG_VIEW_MODEL = "arg_view_model"

        fun newInstance(viewModel: TrainListViewModel) =
            TrainListFragment().apply { arguments = bundleOf(ARG_VIEW_MODEL to viewModel) }
    }

    private var listener: OnTrainSelectListener? = null
    private var _binding: FragmentTrainListBinding? = null
    private val binding get() = _binding!!
    /**
     * Set in onCreateView or updateViewModel; isReturnRoute, onResume and the click handlers throw
     * if neither has run.
     */
    private lateinit var viewModel: TrainListViewModel

    /**
     * Delegates to the view model field, so it needs onCreateView or updateViewModel to have run
     * first.
     */
    fun isReturnRoute(): Boolean = viewModel.isReturnRoute()

    /** Shows a refreshed list (earlier or later trains) in place. */
    fun updateViewModel(viewModel: TrainListViewModel) {
        this.viewModel = viewModel
        // Keeps the arguments in step, so a rebuilt view reads this model in onCreateView instead
        // of the first one.
        arguments = bundleOf(ARG_VIEW_MODEL to viewModel)
        // Without a view, the new model is shown when the view is next created, because
        // onCreateView reads it from the arguments.
        if (_binding != null) bind()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = context as? OnTrainSelectListener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Read here instead of in onViewCreated so the field is set before bind runs.
        viewModel = requireArguments().getSerializable(ARG_VIEW_MODEL) as TrainListViewModel
        _binding = FragmentTrainListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The ranges are set before bind writes the search time, because the picker limits its
        // value to its range.
        binding.trainListHour.minValue = 0
        binding.trainListHour.maxValue = 23
        binding.trainListMinute.minValue = 0
        binding.trainListMinute.maxValue = 59
        bind()
        binding.trainListPreviousButton.setOnClickListener { listener?.onPreviousTrainsClick() }
        binding.trainListNextButton.setOnClickListener { listener?.onNextTrainsClick() }
        binding.trainListResearchButton.setOnClickListener {
            // Picker values are zero-padded with the English locale so the digits stay ASCII; for
            // example, 7 and 5 become "07" and "05".
            listener?.onClickTimeReSearch(
                String.format(Locale.ENGLISH, "%02d", binding.trainListHour.value),
                String.format(Locale.ENGLISH, "%02d", binding.trainListMinute.value),
                binding.trainListArrivalCheck.isChecked
            )
        }
        binding.trainListReloadButton.setOnClickListener { listener?.onReloadTrainList() }
        // Reads the field at click time, so after updateViewModel the host gets the current
        // model's URL.
        binding.trainListDelayHelp.setOnClickListener { listener?.showDelayHelpScreen(viewModel.suspensionUrl) }
        binding.trainListBackButton.setOnClickListener { listener?.onClickBackToSearch() }
    }

    override fun onResume() {
        super.onResume()
        // The search can be saved from the outward way only.
        val saveable = !viewModel.isReturnRoute()
        listener?.setSaveSearchButtonVisible(saveable)
        // The toolbar tutorial is shown only together with the save button, which means only on
        // the outward way.
        if (saveable) listener?.showToolbarTutorial()
        // An invalid caption is not sent, so the host keeps whatever caption it showed before.
        if (viewModel.caption.isValid) listener?.showCaption(viewModel.caption)
    }

    private fun bind() {
        binding.trainListTitle.setText(if (viewModel.isReturnRoute()) R.string.train_list_return else R.string.train_list_outward)
        // Cleared first because bind runs again on each update; without this, results from
        // successive pages would pile up.
        binding.trainListResults.removeAllViews()
        viewModel.trainResults.forEach { addRow(binding.trainListResults, it) }
        binding.trainListPreviousButton.visibility = if (viewModel.hasPrevious) View.VISIBLE else View.GONE
        binding.trainListNextButton.visibility = if (viewModel.hasNext) View.VISIBLE else View.GONE
        binding.trainListTransferGuide.text = viewModel.transferGuide
        binding.trainListDelayHelp.visibility = if (viewModel.suspensionUrl == null) View.GONE else View.VISIBLE
        // Without a search time, the pickers keep their current values, so an update does not
        // reset a time the member has set.
        viewModel.searchTime?.let {
            binding.trainListHour.value = it.getHour()
            binding.trainListMinute.value = it.getMinute()
        }
        binding.trainListArrivalCheck.isChecked = viewModel.isArrivalSearch
    }

    private fun addRow(layout: LinearLayout, result: TrainListResult) {
        layout.addView(Button(requireContext()).apply {
            text = result.trainList.joinToString("\n") { it.lineText(requireContext()) }
            setOnClickListener {
                // isReturnRoute is read at click time from the current model, not from the model
                // that built the row.
                listener?.onTrainSelected(result.action, result.trainList, result.hasTrainDelayed, viewModel.isReturnRoute())
            }
        })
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
