/*
 * Lists the connecting trains of a transfer as one button per result, labelled with each train's
 * line text, and reports the chosen result to the host through OnSecondTrainSelectListener. The
 * results and the transfer guide come from the serialized view model that newInstance stores in
 * the arguments. There is no paging and no return-route flag, so the list is built once in
 * onViewCreated.
 */
package jp.co.jalrelin.exreserve.fragment.reserve

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import jp.co.jalrelin.exreserve.databinding.FragmentTrainListSecondBinding
import jp.co.jalrelin.exreserve.model.Train
import jp.co.jalrelin.exreserve.model.action.Action
import jp.co.jalrelin.exreserve.viewmodel.reserve.TrainListSecondViewModel

/**
 * 乗継列車一覧: one row a connecting train; a row chooses it.
 */
class TrainListSecondFragment : Fragment() {

    interface OnSecondTrainSelectListener {
        fun onSecondTrainSelected(action: Action, trainList: List<Train>, isDelay: Boolean)
    }

    companion object {
        private const val ARG_VIEW_MODEL = "arg_view_model"

        fun newInstance(viewModel: TrainListSecondViewModel) =
            TrainListSecondFragment().apply { arguments = bundleOf(ARG_VIEW_MODEL to viewModel) }
    }

    private var listener: OnSecondTrainSelectListener? = null
    private var _binding: FragmentTrainListSecondBinding? = null
    private val binding get() = _binding!!

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Null for a host without the interface, so the row buttons then do nothing.
        listener = context as? OnSecondTrainSelectListener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentTrainListSecondBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Requires arguments built by newInstance; otherwise the read or the cast throws.
        val viewModel = requireArguments().getSerializable(ARG_VIEW_MODEL) as TrainListSecondViewModel
        binding.trainListSecondGuide.text = viewModel.transferGuide
        viewModel.trainResults.forEach { result ->
            binding.trainListSecondResults.addView(Button(requireContext()).apply {
                // A result with several trains gets one line per train, joined with newlines.
                text = result.trainList.joinToString("\n") { it.lineText(requireContext()) }
                // The action, trains and delay flag come from this row's own result, which the
                // lambda captures.
                setOnClickListener { listener?.onSecondTrainSelected(result.action, result.trainList, result.hasTrainDelayed) }
            })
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
