/*
 * Shows the no-vacant-seat message carried by a serialized view model and reports the single
 * confirm button to the host through OnSeatNoVacantListener. newInstance puts the view model in
 * the arguments and onViewCreated reads it back. The listener exists between onAttach and
 * onDetach, and the binding between onCreateView and onDestroyView.
 */
package jp.co.jalrelin.exreserve.fragment.reserve

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import jp.co.jalrelin.exreserve.databinding.FragmentSeatNoVacantBinding
import jp.co.jalrelin.exreserve.viewmodel.reserve.SeatNoVacantViewModel

/**
 * 空席なし: the seats are gone; the button goes back to choose again.
 */
class SeatNoVacantFragment : Fragment() {

    interface OnSeatNoVacantListener {
        fun onSeatNoVacantConfirmed()
    }

    companion object {
        private const val ARG_VIEW_MODEL = "arg_view_model"

        fun newInstance(viewModel: SeatNoVacantViewModel) =
            SeatNoVacantFragment().apply { arguments = bundleOf(ARG_VIEW_MODEL to viewModel) }
    }

    private var listener: OnSeatNoVacantListener? = null
    private var _binding: FragmentSeatNoVacantBinding? = null
    private val binding get() = _binding!!

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement the interface leaves the listener null and the button
        // inert.
        listener = context as? OnSeatNoVacantListener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentSeatNoVacantBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Requires arguments built by newInstance; otherwise the read or the cast throws.
        val viewModel = requireArguments().getSerializable(ARG_VIEW_MODEL) as SeatNoVacantViewModel
        binding.seatNoVacantMessage.text = viewModel.message.toLocalizedString()
        binding.seatNoVacantButton.setOnClickListener { listener?.onSeatNoVacantConfirmed() }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding keeps the destroyed view from being retained by the fragment.
        _binding = null
    }
}
