/*
 * Shows the whole train's seats as a list of rows, each row drawn by four or five
 * OverallSeatCellView cells. setSeatList wraps a SeatList in a new adapter. The adapter inflates a
 * five-cell or four-cell row layout by row kind and binds each SeatRow's cells through a view
 * holder kept in the row's tag. setStationText adds a header row above the seats. Taps on rows
 * reach the listener set by setOnOverallSeatListener as list positions.
 */
package jp.co.jalrelin.exreserve.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.RelativeLayout

import jp.co.jalrelin.exreserve.databinding.ViewHeaderOverallSeatBinding
import jp.co.jalrelin.exreserve.databinding.ViewOverallSeatSelectBinding
import jp.co.jalrelin.exreserve.model.SeatList
import jp.co.jalrelin.exreserve.model.SeatRow
import jp.co.jalrelin.exreserve.or.R

class OverallSeatContentView : RelativeLayout {
    
    private val binding = ViewOverallSeatSelectBinding.inflate(LayoutInflater.from(context), this, true)

    private val seatListView: ListView = binding.overallSeatContentList
    /**
     * Null until setOnOverallSeatListener is called; taps before that are ignored.
     */
    private var onOverallSeatListener: ((Int) -> Unit)? = null

    /**
     * The simple_list_item_1 layout given to ArrayAdapter is only reached through the
     * super.getView fallback, since getView inflates its own layouts for both view types.
     */
    private class Adapter(context: Context, objects: SeatList, use23Layout: Boolean) :
            ArrayAdapter<SeatRow>(context, android.R.layout.simple_list_item_1, objects.seatRowList) {

        private abstract class SeatViewHolder {

            /**
             * Cells are bound by index, so row.seatCells[i] goes to the i-th cell view. When the
             * counts differ, nothing is bound and the cells keep what they showed before.
             */
            fun bindRow(row: SeatRow) {
                val seatCells = getSeatCells()
                if (row.seatCells.size == seatCells.size) {
                    for (i in seatCells.indices) {
                        seatCells[i].setSeatCell(row.seatCells[i])
                    }
                }
            }

            protected abstract fun getSeatCells(): List<OverallSeatCellView>
        }

        private class FiveSeatViewHolder(view: View) : SeatViewHolder() {
            private val cell1: OverallSeatCellView = view.findViewById(R.id.seat_overall_cell_5_1)
            private val cell2: OverallSeatCellView = view.findViewById(R.id.seat_overall_cell_5_2)
            private val cell3: OverallSeatCellView = view.findViewById(R.id.seat_overall_cell_5_3)
            private val cell4: OverallSeatCellView = view.findViewById(R.id.seat_overall_cell_5_4)
            private val cell5: OverallSeatCellView = view.findViewById(R.id.seat_overall_cell_5_5)

            /**
             * Builds a new list on each call, in cell id order 5_1 to 5_5.
             */
            override fun getSeatCells(): List<OverallSeatCellView> {
                return listOf(cell1, cell2, cell3, cell4, cell5)
            }
        }

        private class FourSeatViewHolder(view: View) : SeatViewHolder() {
            private val cell1: OverallSeatCellView = view.findViewById(R.id.seat_overall_cell_4_1)
            private val cell2: OverallSeatCellView = view.findViewById(R.id.seat_overall_cell_4_2)
            private val cell3: OverallSeatCellView = view.findViewById(R.id.seat_overall_cell_4_3)
            private val cell4: OverallSeatCellView = view.findViewById(R.id.seat_overall_cell_4_4)

            override fun getSeatCells(): List<OverallSeatCellView> {
                return listOf(cell1, cell2, cell3, cell4)
            }
        }

        private val use23Layout: Boolean = use23Layout

        /**
         * FiveSeat rows are type 0, and every other row is type 1, the four-cell layout. With two
         * view types, ListView only hands back a recycled view of the same type, so the holder in
         * its tag matches the row's cell count.
         */
        override fun getItemViewType(position: Int): Int {
            return when (getItem(position)) {
                is SeatRow.FiveSeat -> 0
                else -> 1
            }
        }

        override fun getViewTypeCount(): Int {
            return 2
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val viewType = getItemViewType(position)
            val item: SeatRow? = getItem(position)
            // Recycled views keep their holder in the tag, so they skip inflation and the
            // findViewById lookups.
            if (convertView != null) {
                // Recycled rows are rebound so they show the current row's seats
                if (item != null) {
                    (convertView.tag as? SeatViewHolder)?.bindRow(item)
                }
                return convertView
            }
            return when (viewType) {
                0 -> {
                    // use23Layout only selects which five-cell layout is inflated; four-cell rows
                    // always use list_seat_overall_4.
                    val layoutId = if (use23Layout) {
                        R.layout.list_seat_overall_5_23
                    } else {
                        R.layout.list_seat_overall_5_32
                    }
                    // Inflated without a parent, so the ListView supplies the row's layout params
                    // when it adds the row.
                    val newView = View.inflate(context, layoutId, null)
                    val viewHolder = FiveSeatViewHolder(newView)
                    if (item != null) {
                        viewHolder.bindRow(item)
                    }
                    newView.tag = viewHolder
                    newView
                }
                1 -> {
                    val newView = View.inflate(context, R.layout.list_seat_overall_4, null)
                    val viewHolder = FourSeatViewHolder(newView)
                    if (item != null) {
                        viewHolder.bindRow(item)
                    }
                    newView.tag = viewHolder
                    newView
                }
                else -> super.getView(position, convertView, parent)
            }
        }
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        init()
    }

    private fun onSeatItemClick(view: OverallSeatContentView?, parent: AdapterView<*>?, clickedView: View?, i: Int, id: Long) {
        // Position 0 and positions at or past the adapter's count are dropped. Other positions are
        // passed on as ListView reports them, counting header rows. For example, with one header
        // and ten rows, the adapter count is 11 and the listener receives 1 to 10.
        if (i > 0 && i < seatListView.getAdapter().getCount()) {
            onOverallSeatListener?.invoke(i)
        }
    }

    private fun init() {
        seatListView.onItemClickListener = AdapterView.OnItemClickListener { parent, clickedView, i, id ->
            onSeatItemClick(this@OverallSeatContentView, parent, clickedView, i, id)
        }
    }

    fun setSeatList(seatList: SeatList, use23Layout: Boolean) {
        // Each call builds a new adapter, so all rows are rebuilt from the given list.
        seatListView.adapter = Adapter(context, seatList, use23Layout)
    }

    fun setOnOverallSeatListener(onOverallSeatListener: (Int) -> Unit) {
        this.onOverallSeatListener = onOverallSeatListener
    }

    fun setStationText(arrivalStation: String) {
        // Inflating against seatListView without attaching gives the header list layout params.
        // Each call adds one more header.
        val binding = ViewHeaderOverallSeatBinding.inflate(LayoutInflater.from(context), seatListView, false)
        binding.arrivalStationText.setText(arrivalStation)
        seatListView.addHeaderView(binding.root)
    }
}
