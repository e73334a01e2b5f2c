/*
 * Shows a waiting screen with the expected wait and the dates open for booking, plus three
 * buttons. Their taps reach the host activity when it implements BusyCounterListener. The view
 * model first arrives through the arguments; updateViewModel can replace it, and refresh redraws
 * from whichever model is current once a view exists.
 */
package jp.co.jalrelin.exreserve.fragment

import android.content.Context
import android.os.Bundle
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import jp.co.jalrelin.exreserve.databinding.FragmentBusyCounterBinding
import jp.co.jalrelin.exreserve.or.R
import jp.co.jalrelin.exreserve.viewmodel.busycounter.BusyCounterViewModel

/**
 * 混雑時の順番待ち画面. The member may keep waiting to continue with or without logging in.
 */
class BusyCounterFragment : Fragment() {

    interface BusyCounterListener {
        fun onContinueWithoutLogin()
        fun onContinueWithLogin()
        fun onLoginDialogRequested()
    }

    companion object {
        private const val ARG_VIEW_MODEL = "arg_busy_counter_view_model"

        fun newInstance(viewModel: BusyCounterViewModel): BusyCounterFragment =
            BusyCounterFragment().apply { arguments = bundleOf(ARG_VIEW_MODEL to viewModel) }
    }

    private var _binding: FragmentBusyCounterBinding? = null
    private var listener: BusyCounterListener? = null
    private var viewModel: BusyCounterViewModel? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = context as? BusyCounterListener
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentBusyCounterBinding.inflate(inflater, container, false)
        _binding = binding
        // Only the first view takes the model from the arguments; a rebuilt view keeps the model
        // already held in the field, including one given by updateViewModel.
        if (viewModel == null) viewModel = requireArguments().getSerializable(ARG_VIEW_MODEL) as BusyCounterViewModel
        binding.withoutLoginButton.setOnClickListener { listener?.onContinueWithoutLogin() }
        binding.withLoginButton.setOnClickListener { listener?.onContinueWithLogin() }
        binding.loginButton.setOnClickListener { listener?.onLoginDialogRequested() }
        refresh()
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /**
     * Takes the counter state from a later check; [refresh] shows it.
     */
    fun updateViewModel(viewModel: BusyCounterViewModel) {
        this.viewModel = viewModel
        // Also stored in the arguments, so a fragment recreated from saved state starts from this
        // newer model and not from the one it was created with.
        arguments = bundleOf(ARG_VIEW_MODEL to viewModel)
    }

    fun refresh() {
        // Returns quietly when there is no view, as before onCreateView or after onDestroyView;
        // the new model then shows on the next view.
        val binding = _binding ?: return
        val viewModel = viewModel ?: return
        // A null waiting time shows the unknown-wait text in place of a formatted time.
        binding.waitingTimeText.text = viewModel.waitingTime
            ?.let { getString(R.string.busy_counter_waiting_time, it) }
            ?: getString(R.string.busy_counter_waiting_time_unknown)
        val format = getString(R.string.busy_counter_date_format)
        // The dates text is hidden unless the model shows one-month booking, but its content is
        // filled in either way.
        binding.availableDatesText.visibility = if (viewModel.isOneMonthReserveShown) View.VISIBLE else View.GONE
        binding.availableDatesText.text = getString(
            R.string.busy_counter_available_dates,
            viewModel.availableDates.joinToString(", ") { DateFormat.format(format, it).toString() }
        )
    }
}
