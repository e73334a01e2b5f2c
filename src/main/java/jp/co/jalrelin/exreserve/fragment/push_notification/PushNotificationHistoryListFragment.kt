/*
 * Lists push notification history entries from its view model, one text view each, stacking the
 * date, title and train lines. trainLines turns the three delay or cancellation slots of an entry
 * into readable lines. An entry with a numeric reservation number becomes clickable and passes
 * that number to the host activity. An empty list shows only the empty text.
 */
package jp.co.jalrelin.exreserve.fragment.push_notification

import android.content.Context
import android.os.Bundle
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import jp.co.jalrelin.exreserve.databinding.FragmentPushNotificationHistoryListBinding
import jp.co.jalrelin.exreserve.model.PushNotificationHistoryListResult
import jp.co.jalrelin.exreserve.model.retrofit.code.TrainCode
import jp.co.jalrelin.exreserve.or.R
import jp.co.jalrelin.exreserve.viewmodel.push_notification.PushNotificationHistoryInfoViewModel

/**
 * プッシュ通知履歴一覧. A notice about a reservation opens that reservation through the host.
 */
class PushNotificationHistoryListFragment : Fragment() {

    interface PushNotificationHistoryListListener {
        fun onReservationSelected(reserveNo: Int)
    }

    companion object {
        private const val ARG_VIEW_MODEL = "arg_push_notification_history_info_view_model"

        fun newInstance(viewModel: PushNotificationHistoryInfoViewModel): PushNotificationHistoryListFragment =
            PushNotificationHistoryListFragment().apply { arguments = bundleOf(ARG_VIEW_MODEL to viewModel) }

        /**
         * One line per delayed or cancelled train of a notice, e.g. "Nozomi 21 (delayed)".
         * Unused slots have no train code and give no line.
         */
        fun trainLines(context: Context, result: PushNotificationHistoryListResult): List<String> =
            listOf(
                Triple(result.firstDelayCancelTrainCode, result.firstDelayCancelTrainNum, result.firstDelayCancelFlg),
                Triple(result.secondDelayCancelTrainCode, result.secondDelayCancelTrainNum, result.secondDelayCancelFlg),
                Triple(result.thirdDelayCancelTrainCode, result.thirdDelayCancelTrainNum, result.thirdDelayCancelFlg)
            ).mapNotNull { (code: TrainCode?, number, flag) ->
                code ?: return@mapNotNull null
                // A flag of 2 picks the cancelled text; any other value, null included, picks the
                // delayed text.
                val status = context.getString(
                    if (flag == "2") R.string.push_notification_history_cancelled else R.string.push_notification_history_delayed
                )
                // A null train number becomes empty text, so the line still shows the train name
                // from the code's string resource and the status.
                context.getString(R.string.push_notification_history_train, context.getString(code.stringResId), number.orEmpty(), status)
            }
    }

    private var listener: PushNotificationHistoryListListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Null when the host lacks the interface, and then tapping an entry does nothing.
        listener = context as? PushNotificationHistoryListListener
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentPushNotificationHistoryListBinding.inflate(inflater, container, false)
        val context = requireContext()
        val viewModel = requireArguments().getSerializable(ARG_VIEW_MODEL) as PushNotificationHistoryInfoViewModel

        // The empty text is visible only when there are no results; otherwise the entries below
        // take its place.
        binding.emptyText.visibility = if (viewModel.results.isEmpty()) View.VISIBLE else View.GONE
        // Views are added on each onCreateView, and each call inflates a fresh binding, so entries
        // are not doubled when the view is recreated.
        viewModel.results.forEach { result ->
            val lines = listOfNotNull(
                result.pushDate?.let { DateFormat.format(getString(R.string.push_notification_history_date_format), it).toString() },
                result.pushTitle
            ) + trainLines(context, result)
            // A missing date or title is simply left out. For example, a date, a title and two
            // trains give four lines, while a missing date gives three.
            binding.historyListLayout.addView(TextView(context).apply {
                // A reservation number that is not numeric, or that exceeds the Int range, leaves
                // the entry without a click listener.
                text = lines.joinToString("\n")
                // Only a notice tied to a reservation number can be opened.
                result.reservedNum?.toIntOrNull()?.let { reserveNo ->
                    setOnClickListener { listener?.onReservationSelected(reserveNo) }
                }
            })
        }
        // The caller attaches the returned root; the entry views live only inside it.
        return binding.root
    }
}
