/*
 * Shows an optional warning from the view model and two buttons that hand control back to the
 * host: one goes on to the reservation confirmation, the other to the next screen. The view model
 * comes from the arguments and the listener from the attached context. If the context does not
 * implement the interface, the listener stays null and the buttons do nothing. The binding is
 * valid only between onCreateView and onDestroyView.
 */
package jp.co.jalrelin.exreserve.fragment.reserve

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import jp.co.jalrelin.exreserve.databinding.FragmentNonReservedSeatConfirmBinding
import jp.co.jalrelin.exreserve.viewmodel.reserve.NonReservedSeatConfirmViewModel

/**
 * 自由席確認: the member goes on with a non-reserved seat, or asks for a reserved seat instead.
 */
class NonReservedSeatConfirmFragment : Fragment() {

    /**
     * Both calls carry no data, so the host must already hold the reservation state that it needs
     * for either path.
     */
    interface OnNonReservedSeatConfirmationListener {
        /** Goes on with a non-reserved seat, to the confirmation. */
        fun showReserveConfirm()

        /** Asks for a reserved seat instead: the server shows the next step. */
        fun showNextScreen()
    }

    companion object {
        private const val ARG_VIEW_MODEL = "arg_view_model"

        fun newInstance(viewModel: NonReservedSeatConfirmViewModel) =
            NonReservedSeatConfirmFragment().apply { arguments = bundleOf(ARG_VIEW_MODEL to viewModel) }
    }

    private var listener: OnNonReservedSeatConfirmationListener? = null
    private var _binding: FragmentNonReservedSeatConfirmBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView.
     */
    private val binding get() = _binding!!

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = context as? OnNonReservedSeatConfirmationListener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentNonReservedSeatConfirmBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val viewModel = requireArguments().getSerializable(ARG_VIEW_MODEL) as NonReservedSeatConfirmViewModel
        binding.nonReservedWarning.text = viewModel.warningMessage?.toLocalizedString()
        // The warning row is hidden when there is no warning, so a null message leaves no empty
        // gap on the page.
        binding.nonReservedWarning.visibility = if (viewModel.warningMessage == null) View.GONE else View.VISIBLE
        binding.nonReservedConfirmButton.setOnClickListener { listener?.showReserveConfirm() }
        binding.nonReservedSelectSeatButton.setOnClickListener { listener?.showNextScreen() }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releasing the binding frees the view tree while the fragment object may live on.
        _binding = null
    }
}
