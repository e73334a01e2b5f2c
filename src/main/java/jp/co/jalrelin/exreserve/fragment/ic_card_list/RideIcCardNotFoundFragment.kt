/*
 * Shows the empty state for ride IC cards. Its only control, the add button, is forwarded to the
 * host activity through OnIcCardListListener. Each resume reports this fragment to an
 * ActionBarEditable activity.
 */
package jp.co.jalrelin.exreserve.fragment.ic_card_list

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import jp.co.jalrelin.exreserve.databinding.FragmentRideIcCardNotFoundBinding
import jp.co.jalrelin.exreserve.model.ActionBarEditable
import jp.co.jalrelin.exreserve.viewmodel.ride_ic_card.RideIcCardViewModel

/**
 * 交通系ICカード未登録: no card yet, only the add button.
 */
class RideIcCardNotFoundFragment : Fragment() {

    interface OnIcCardListListener {
        fun onAddCardRequested()
    }

    private var listener: OnIcCardListListener? = null
    private var _binding: FragmentRideIcCardNotFoundBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView. Reading it outside that span throws.
     */
    private val binding: FragmentRideIcCardNotFoundBinding
        get() = _binding!!

    companion object {
        fun newInstance(viewModel: RideIcCardViewModel): RideIcCardNotFoundFragment = RideIcCardNotFoundFragment().apply {
            arguments = bundleOf(RideIcCardViewModel::class.java.simpleName to viewModel)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // If the host does not implement the interface, the add button does nothing.
        listener = context as? OnIcCardListListener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentRideIcCardNotFoundBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.rideIcCardNotFoundAddButton.setOnClickListener { listener?.onAddCardRequested() }
    }

    override fun onResume() {
        super.onResume()
        // Nothing to edit here, so the label is hidden.
        (activity as? ActionBarEditable)?.updateToolbarEditLabel(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
