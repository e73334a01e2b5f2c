/*
 * Lets the user pick an IC card for each ticket of a RideICSpecifiedViewModel and writes the picks
 * back into those tickets on confirm. For each ticket, onViewCreated adds a seat label and a
 * Spinner, and records the spinner and its choice list in two lists that share the ticket's index.
 * On confirm, each spinner's position is looked up in its own choice list and the ticket is
 * updated. The same ticket list then goes to the host.
 */
package jp.co.jalrelin.exreserve.fragment.rideic

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Spinner
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import jp.co.jalrelin.exreserve.databinding.FragmentRideIcSpecifiedBinding
import jp.co.jalrelin.exreserve.model.rideic.ICSpecifiedInfo
import jp.co.jalrelin.exreserve.model.rideic.IndividualTicket
import jp.co.jalrelin.exreserve.or.R
import jp.co.jalrelin.exreserve.viewmodel.rideic.RideICSpecifiedViewModel

/**
 * ICカード指定: one row per ticket with a choice of card: none, the ticket's current card, or a card
 * used before. The chosen cards go to the host on confirm.
 */
class RideICSpecifiedFragment : Fragment() {

    interface OnRideICSpecifiedListener {
        fun onRideICSpecified(tickets: List<IndividualTicket>)
    }

    private var listener: OnRideICSpecifiedListener? = null
    private var _binding: FragmentRideIcSpecifiedBinding? = null
    private val binding: FragmentRideIcSpecifiedBinding
        get() = _binding!!
    /**
     * Spinners in ticket order; index i belongs to viewModel.tickets[i] and to ticketChoices[i].
     */
    private val choosers = mutableListOf<Spinner>()
    /**
     * Choice list behind each spinner, in the same order as its labels, so a spinner position maps
     * straight back to a card, or to null for no card.
     */
    private val ticketChoices = mutableListOf<List<ICSpecifiedInfo?>>()

    private val viewModel: RideICSpecifiedViewModel by lazy {
        requireArguments().getSerializable(RideICSpecifiedViewModel::class.java.simpleName) as RideICSpecifiedViewModel
    }

    companion object {
        fun newInstance(viewModel: RideICSpecifiedViewModel): RideICSpecifiedFragment = RideICSpecifiedFragment().apply {
            arguments = bundleOf(RideICSpecifiedViewModel::class.java.simpleName to viewModel)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = context as? OnRideICSpecifiedListener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentRideIcSpecifiedBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // An absent or empty warning hides the warning view.
        val warning = viewModel.warningMessage?.toLocalizedString().orEmpty()
        binding.rideIcSpecifiedWarning.isVisible = warning.isNotEmpty()
        binding.rideIcSpecifiedWarning.text = warning
        // Cleared because a recreated view builds new spinners, and stale entries would break the
        // index pairing with the tickets.
        choosers.clear()
        ticketChoices.clear()
        viewModel.tickets.forEach { ticket ->
            binding.rideIcSpecifiedTickets.addView(TextView(requireContext()).apply { text = ticket.seatText })
            val choices = choices(ticket).also { ticketChoices.add(it) }
            val labels = choices.map { card ->
                when {
                    // Labels: null reads as no card, a card with a hidden number as the current
                    // card, and any other card by its name.
                    card == null -> getString(R.string.ride_ic_specified_no_card)
                    card.isNumberHidden -> getString(R.string.ride_ic_specified_current_card)
                    else -> card.cardName
                }
            }
            Spinner(requireContext()).apply {
                adapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_item, labels)
                // Preselects the first choice already marked selected; with none, indexOfFirst
                // gives -1, which is raised to 0, the no-card entry. Example: for choices [null,
                // own card, history A, history B] with history A selected, the position is 2.
                setSelection(choices.indexOfFirst { it?.isSelected == true }.coerceAtLeast(0))
                binding.rideIcSpecifiedTickets.addView(this)
                choosers.add(this)
            }
        }
        binding.rideIcSpecifiedConfirmButton.setOnClickListener {
            viewModel.tickets.forEachIndexed { index, ticket ->
                val chosen = ticketChoices[index][choosers[index].selectedItemPosition]
                // Picking no card clears the selected flag on every card of the ticket.
                if (chosen == null) {
                    ticket.cards.forEach { it.isSelected = false }
                } else {
                    // A copy, so that one card chosen for several tickets stays one entry per ticket.
                    ticket.specify(ICSpecifiedInfo(chosen.cardNo, chosen.cardName, chosen.isNumberHidden, chosen.isRegister))
                }
            }
            listener?.onRideICSpecified(viewModel.tickets)
        }
    }

    /** 選択肢: none first, then the ticket's own card, then the history cards. */
    private fun choices(ticket: IndividualTicket): List<ICSpecifiedInfo?> =
        listOf<ICSpecifiedInfo?>(null) + ticket.cards + viewModel.historyCards

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
