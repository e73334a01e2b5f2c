/*
 * Shows the round-trip confirmation message from a serialized view model and turns its three
 * buttons into calls on the hosting activity's listener. newInstance stores the view model in the
 * fragment arguments and onViewCreated reads it back. The listener is taken from the context in
 * onAttach and cleared in onDetach; the binding exists only from onCreateView to onDestroyView. If
 * the host does not implement the listener, every button does nothing.
 */
package jp.co.jalrelin.exreserve.fragment.reserve

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import jp.co.jalrelin.exreserve.databinding.FragmentRoundTripConfirmBinding
import jp.co.jalrelin.exreserve.viewmodel.reserve.RoundTripConfirmViewModel

/**
 * 往復確認: a round trip is refunded as a whole. Next asks for the refund of both ways; the member can also go back or return to the top.
 */
class RoundTripConfirmFragment : Fragment() {

    interface RoundTripConfirmationListener {
        /** false: back to the menu; true: leave the round trip, after the cancel message. */
        fun onRoundTripConfirm(isBack: Boolean)

        fun onRefundConfirmRequested()
    }

    companion object {
        /**
         * Bundle key shared by newInstance and onViewCreated; both must use the same value.
         */
        private const val ARG_VIEW_MODEL = "arg_view_model"

        fun newInstance(viewModel: RoundTripConfirmViewModel) =
            RoundTripConfirmFragment().apply { arguments = bundleOf(ARG_VIEW_MODEL to viewModel) }
    }

    private var listener: RoundTripConfirmationListener? = null
    private var _binding: FragmentRoundTripConfirmBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws.
     */
    private val binding get() = _binding!!

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The as? cast yields null for a host without the interface, so clicks are ignored instead
        // of crashing.
        listener = context as? RoundTripConfirmationListener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentRoundTripConfirmBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Requires arguments built by newInstance; otherwise the read or the cast throws.
        val viewModel = requireArguments().getSerializable(ARG_VIEW_MODEL) as RoundTripConfirmViewModel
        binding.roundTripConfirmMessage.text = viewModel.message.toLocalizedString()
        binding.roundTripConfirmButton.setOnClickListener { listener?.onRefundConfirmRequested() }
        // Back passes true and Top passes false, which matches the isBack meaning of
        // onRoundTripConfirm.
        binding.roundTripBackButton.setOnClickListener { listener?.onRoundTripConfirm(true) }
        binding.roundTripTopButton.setOnClickListener { listener?.onRoundTripConfirm(false) }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the fragment stops holding the view hierarchy once its view is destroyed.
        _binding = null
    }
}
