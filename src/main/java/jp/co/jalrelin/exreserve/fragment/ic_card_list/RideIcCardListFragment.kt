/*
 * Lists the cards of the RideIcCardViewModel in the arguments as padded text rows. Each row comes
 * from a string resource filled with the card name and number. The add button is forwarded to the
 * host through OnIcCardListListener, and each resume reports this fragment to an ActionBarEditable
 * activity.
 */
package jp.co.jalrelin.exreserve.fragment.ic_card_list

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import jp.co.jalrelin.exreserve.databinding.FragmentRideIcCardListBinding
import jp.co.jalrelin.exreserve.model.ActionBarEditable
import jp.co.jalrelin.exreserve.or.R
import jp.co.jalrelin.exreserve.viewmodel.ride_ic_card.RideIcCardViewModel

/**
 * 交通系ICカード一覧: the registered cards, name over number, and the add button.
 */
class RideIcCardListFragment : Fragment() {

    interface OnIcCardListListener {
        fun onAddCardRequested()
    }

    private var listener: OnIcCardListListener? = null
    private var _binding: FragmentRideIcCardListBinding? = null
    private val binding: FragmentRideIcCardListBinding
        get() = _binding!!

    /**
     * Read lazily under the class's simple name, the key newInstance uses. A missing value throws
     * on first use.
     */
    private val viewModel: RideIcCardViewModel by lazy {
        requireArguments().getSerializable(RideIcCardViewModel::class.java.simpleName) as RideIcCardViewModel
    }

    companion object {
        fun newInstance(viewModel: RideIcCardViewModel): RideIcCardListFragment = RideIcCardListFragment().apply {
            arguments = bundleOf(RideIcCardViewModel::class.java.simpleName to viewModel)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = context as? OnIcCardListListener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentRideIcCardListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Rows are added without clearing the container, because each onViewCreated starts from a
        // freshly inflated layout.
        viewModel.icCardList.forEach { card ->
            binding.rideIcCardListItems.addView(TextView(requireContext()).apply {
                text = getString(R.string.ride_ic_card_item, card.cardName, card.cardNumber)
                // The padding is 24 pixels above and below each row, not scaled for screen
                // density.
                setPadding(0, 24, 0, 24)
            })
        }
        binding.rideIcCardAddButton.setOnClickListener { listener?.onAddCardRequested() }
    }

    override fun onResume() {
        super.onResume()
        // The list is the screen the toolbar's edit label belongs to.
        (activity as? ActionBarEditable)?.updateToolbarEditLabel(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
