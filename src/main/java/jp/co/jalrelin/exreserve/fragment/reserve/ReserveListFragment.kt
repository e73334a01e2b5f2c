/*
 * Lists the member's reservations from the ReserveListViewModel in the arguments, with one text
 * row per ticket through an ArrayAdapter. An empty note is shown when the view model reports no
 * tickets. A tap turns the row's reservation number into an Int and gives it to the host through
 * OnReserveListListener.
 */
package jp.co.jalrelin.exreserve.fragment.reserve

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import androidx.fragment.app.Fragment
import jp.co.jalrelin.exreserve.databinding.FragmentReserveListBinding
import jp.co.jalrelin.exreserve.model.reservationlist.ReserveTicket
import jp.co.jalrelin.exreserve.or.R
import jp.co.jalrelin.exreserve.util.DateUtil
import jp.co.jalrelin.exreserve.viewmodel.reservelist.ReserveListViewModel

/**
 * 予約一覧。選んだ予約の番号を親に渡す。
 */
class ReserveListFragment : Fragment() {

    /**
     * Taken from the host context in onAttach; when it is absent, taps do nothing.
     */
    interface OnReserveListListener {
        fun onReserveSelected(reserveNumber: Int)
    }

    private var listener: OnReserveListListener? = null

    /**
     * Set in onCreateView; reading it earlier throws.
     */
    private lateinit var binding: FragmentReserveListBinding

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = context as? OnReserveListListener
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentReserveListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val viewModel = requireArguments().getSerializable(ReserveListViewModel::class.java.simpleName) as ReserveListViewModel
        // The same list backs the adapter and the click handler, so a row position indexes the
        // ticket that row shows.
        val tickets = viewModel.tickets
        // The empty note follows hasTickets rather than the size of the list.
        binding.reserveListEmptyText.visibility = if (viewModel.hasTickets()) View.GONE else View.VISIBLE
        binding.reserveList.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, tickets.map { itemText(it) })
        // A reservation number that is not a number cannot be opened and is ignored.
        binding.reserveList.setOnItemClickListener { _, _, position, _ ->
            tickets[position].reserveNo.toIntOrNull()?.let { listener?.onReserveSelected(it) }
        }
    }

    /**
     * Formats the number, ride date, departure time and arrival time with the list format; missing
     * values become empty text.
     */
    private fun itemText(ticket: ReserveTicket): String = getString(
        R.string.reserve_list_item_format,
        ticket.reserveNo,
        ticket.rideDate?.let { DateUtil.formatDate(getString(R.string.reserve_detail_date_pattern), it) }.orEmpty(),
        ticket.departureTime?.toDisplayString().orEmpty(),
        ticket.arrivalTime?.toDisplayString().orEmpty()
    )

    companion object {
        // Keyed by the view model class's simple name, which onViewCreated reads back.
        fun newInstance(viewModel: ReserveListViewModel) = ReserveListFragment().apply {
            arguments = Bundle().apply { putSerializable(ReserveListViewModel::class.java.simpleName, viewModel) }
        }
    }
}
