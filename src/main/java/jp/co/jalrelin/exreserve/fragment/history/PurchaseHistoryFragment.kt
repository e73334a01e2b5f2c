/*
 * Shows the member's purchases as text rows. When the view model has both an oldest and a newest
 * date, it also shows a period picker bounded by those dates. The first view lists every history,
 * and each period chosen afterwards replaces the rows with historiesInPeriod for that range. The
 * view model is nullable and read lazily from the arguments. showHistories does nothing once
 * onDestroyView has cleared _binding.
 */
package jp.co.jalrelin.exreserve.fragment.history

import android.os.Bundle
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import java.util.Calendar
import java.util.Date
import jp.co.jalrelin.exreserve.databinding.FragmentPurchaseHistoryBinding
import jp.co.jalrelin.exreserve.model.history.PurchaseHistory
import jp.co.jalrelin.exreserve.or.R
import jp.co.jalrelin.exreserve.view.HistoryPeriodView
import jp.co.jalrelin.exreserve.viewmodel.history.PurchaseHistoryViewModel

/**
 * 購入履歴画面. The period chosen with the two date spinners narrows the list; it starts out
 * covering every purchase. Without a view model the member has bought nothing yet.
 */
class PurchaseHistoryFragment : Fragment(), HistoryPeriodView.OnSelectPeriodListener {

    companion object {
        private const val ARG_VIEW_MODEL = "arg_purchase_history_view_model"

        fun newInstance(viewModel: PurchaseHistoryViewModel?): PurchaseHistoryFragment =
            PurchaseHistoryFragment().apply { arguments = bundleOf(ARG_VIEW_MODEL to viewModel) }
    }

    private var _binding: FragmentPurchaseHistoryBinding? = null
    /**
     * This is null when newInstance received null, and the nullable cast makes every use handle
     * that case.
     */
    private val viewModel by lazy { requireArguments().getSerializable(ARG_VIEW_MODEL) as PurchaseHistoryViewModel? }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentPurchaseHistoryBinding.inflate(inflater, container, false)
        _binding = binding
        val viewModel = viewModel
        binding.noticeText.visibility = if (viewModel?.notice == null) View.GONE else View.VISIBLE
        binding.noticeText.text = viewModel?.notice

        val oldest = viewModel?.oldestDate
        val newest = viewModel?.newestDate
        // If either date is missing, the picker is hidden and the empty text shows, because
        // showHistories with an empty list makes emptyText visible.
        if (oldest == null || newest == null) {
            binding.historyPeriodView.visibility = View.GONE
            showHistories(emptyList())
        } else {
            val from = Calendar.getInstance().apply { time = oldest }
            val to = Calendar.getInstance().apply { time = newest }
            // Calendar months are zero-based, so 1 is added to match the period view. For example,
            // a March date has MONTH 2 and is passed as 3.
            binding.historyPeriodView.setDateRange(
                from.get(Calendar.YEAR), from.get(Calendar.MONTH) + 1, from.get(Calendar.DAY_OF_MONTH),
                to.get(Calendar.YEAR), to.get(Calendar.MONTH) + 1, to.get(Calendar.DAY_OF_MONTH)
            )
            binding.historyPeriodView.setFromSpinnerDate(oldest)
            binding.historyPeriodView.setToSpinnerDate(newest)
            // The listener is set only in this branch, so period selections come only when both
            // dates exist.
            binding.historyPeriodView.setOnSelectPeriodListener(this)
            showHistories(viewModel.histories)
        }
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onPeriodSelected(yearFrom: Int, monthFrom: Int, dayFrom: Int, yearTo: Int, monthTo: Int, dayTo: Int) {
        val viewModel = viewModel ?: return
        // dateOf sets only year, month and day on a fresh Calendar, so both ends of the range keep
        // the time of day at which the selection is made.
        showHistories(viewModel.historiesInPeriod(dateOf(yearFrom, monthFrom, dayFrom), dateOf(yearTo, monthTo, dayTo)))
    }

    /** Months run 1..12 here, as the period view gives them. */
    private fun dateOf(year: Int, month: Int, day: Int): Date =
        Calendar.getInstance().apply { set(year, month - 1, day) }.time

    private fun showHistories(histories: List<PurchaseHistory>) {
        val binding = _binding ?: return
        binding.emptyText.visibility = if (histories.isEmpty()) View.VISIBLE else View.GONE
        // Rows are removed first, so a new period replaces the list instead of adding to it.
        binding.historyListLayout.removeAllViews()
        // The date pattern comes from resources and is applied to each purchaseDate with Android's
        // DateFormat.
        val format = getString(R.string.purchase_history_date_format)
        histories.forEach { history ->
            binding.historyListLayout.addView(TextView(requireContext()).apply {
                text = getString(
                    R.string.purchase_history_item,
                    DateFormat.format(format, history.purchaseDate).toString(),
                    history.description,
                    history.amount
                )
            })
        }
    }
}
