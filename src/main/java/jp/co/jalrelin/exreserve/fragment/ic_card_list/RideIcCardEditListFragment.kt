/*
 * Builds one EditText per card in the RideIcCardViewModel, filled with the card name and using the
 * card number as its hint. On confirm, each changed name is copied back to its card, and then the
 * whole list goes to the host. Fields are matched to cards by position through nameFields, which
 * is rebuilt each time the view is created.
 */
package jp.co.jalrelin.exreserve.fragment.ic_card_list

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import jp.co.jalrelin.exreserve.databinding.FragmentRideIcCardEditListBinding
import jp.co.jalrelin.exreserve.model.ActionBarEditable
import jp.co.jalrelin.exreserve.model.IcCard
import jp.co.jalrelin.exreserve.viewmodel.ride_ic_card.RideIcCardViewModel

/**
 * 交通系ICカード編集: one name field per card. A changed name renames the card (its status becomes
 * "1"), and the whole list goes to the host.
 */
class RideIcCardEditListFragment : Fragment() {

    interface OnIcCardEditListener {
        fun onIcCardListConfirmed(icCardList: List<IcCard>)
    }

    private var listener: OnIcCardEditListener? = null
    private var _binding: FragmentRideIcCardEditListBinding? = null
    private val binding: FragmentRideIcCardEditListBinding
        get() = _binding!!
    /**
     * Field i belongs to card i of icCardList, so the card list must keep its size while this view
     * is shown.
     */
    private val nameFields = mutableListOf<EditText>()

    private val viewModel: RideIcCardViewModel by lazy {
        requireArguments().getSerializable(RideIcCardViewModel::class.java.simpleName) as RideIcCardViewModel
    }

    companion object {
        fun newInstance(viewModel: RideIcCardViewModel): RideIcCardEditListFragment = RideIcCardEditListFragment().apply {
            arguments = bundleOf(RideIcCardViewModel::class.java.simpleName to viewModel)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = context as? OnIcCardEditListener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentRideIcCardEditListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Cleared first, so a view recreated from the back stack does not keep fields from the
        // destroyed view.
        nameFields.clear()
        viewModel.icCardList.forEach { card ->
            EditText(requireContext()).apply {
                setText(card.cardName)
                // The number shows as a hint when the name field is emptied.
                hint = card.cardNumber
                binding.rideIcCardEditItems.addView(this)
                nameFields.add(this)
            }
        }
        binding.rideIcCardEditConfirmButton.setOnClickListener {
            viewModel.icCardList.forEachIndexed { index, card ->
                val name = nameFields[index].text.toString()
                // Unchanged names are skipped, so setCardName runs only for renamed cards. For
                // example, editing only the second of three fields calls it once.
                if (name != card.cardName) {
                    card.setCardName(name)
                }
            }
            // The full list is sent, whether or not any card was renamed.
            listener?.onIcCardListConfirmed(viewModel.icCardList)
        }
    }

    override fun onResume() {
        super.onResume()
        (activity as? ActionBarEditable)?.updateToolbarEditLabel(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
