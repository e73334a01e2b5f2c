/*
 * Pairs a from-date and a to-date DateSpinnerView and registers itself as the listener on both.
 * Each change is reported as a full period: the changed spinner's new date plus the other
 * spinner's current date. setDateRange gives both spinners the same bounds, from the first
 * millisecond of the start day to the last millisecond of the end day. Months are 1-based in this
 * class's methods and are converted to Calendar's 0-based month inside them. Changes are dropped
 * until setOnSelectPeriodListener has been called.
 */
package jp.co.jalrelin.exreserve.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import java.util.Calendar
import java.util.Date
import jp.co.jalrelin.exreserve.databinding.ViewHistoryPeriodBinding
import jp.co.jalrelin.exreserve.fragment.dialog.DateSpinnerView
import jp.co.jalrelin.exreserve.or.R

class HistoryPeriodView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr), DateSpinnerView.OnDateSpinnerListener {
    private val binding = ViewHistoryPeriodBinding.inflate(LayoutInflater.from(context), this, true)
    private val dateFromSpinner = binding.dateFromSpinner
    private val dateToSpinner = binding.dateToSpinner
    private var onPeriodSelectedListener: OnSelectPeriodListener? = null

    interface OnSelectPeriodListener {
        fun onPeriodSelected(yearFrom: Int, monthFrom: Int, dayFrom: Int, yearTo: Int, monthTo: Int, dayTo: Int)
    }

    init {
        dateFromSpinner.setTitle(context.getString(R.string.history_from))
        dateFromSpinner.setOnDateSpinnerListener(this)
        dateToSpinner.setTitle(context.getString(R.string.history_to))
        dateToSpinner.setOnDateSpinnerListener(this)
    }

    /**
     * Calendar.getInstance starts at the current time, so each time field is reset to its minimum.
     * For example, (2020, 4, 1) becomes April 1 at 00:00:00.000 as the lower bound for both
     * spinners.
     */
    private fun setMinDate(year: Int, month: Int, day: Int) {
        val date = Calendar.getInstance().apply {
            set(year, month - 1, day)
            set(Calendar.HOUR_OF_DAY, this.getMinimum(Calendar.HOUR_OF_DAY))
            set(Calendar.MINUTE, this.getMinimum(Calendar.MINUTE))
            set(Calendar.SECOND, this.getMinimum(Calendar.SECOND))
            set(Calendar.MILLISECOND, this.getMinimum(Calendar.MILLISECOND))
        }

        dateFromSpinner.minDate = date.timeInMillis
        dateToSpinner.minDate = date.timeInMillis
    }

    /**
     * Time fields are pushed to their maximums (23:59:59.999), so the whole final day stays
     * selectable. Both spinners get the same upper bound.
     */
    private fun setMaxDate(year: Int, month: Int, day: Int) {
        val date = Calendar.getInstance().apply {
            set(year, month - 1, day)
            set(Calendar.HOUR_OF_DAY, this.getMaximum(Calendar.HOUR_OF_DAY))
            set(Calendar.MINUTE, this.getMaximum(Calendar.MINUTE))
            set(Calendar.SECOND, this.getMaximum(Calendar.SECOND))
            set(Calendar.MILLISECOND, this.getMaximum(Calendar.MILLISECOND))
        }

        dateFromSpinner.maxDate = date.timeInMillis
        dateToSpinner.maxDate = date.timeInMillis
    }

    /**
     * Dispatches on the sender's view id. The changed spinner supplies its new values, and the
     * other spinner's current fields fill the rest. Events from any other id are ignored.
     */
    override fun onDateSpinnerChanged(view: View, year: Int, month: Int, day: Int) {
        if (onPeriodSelectedListener != null) {
            when (view.id) {
                R.id.date_from_spinner ->
                    onPeriodSelectedListener?.onPeriodSelected(
                            year, month, day, dateToSpinner.year, dateToSpinner.month, dateToSpinner.day)
                R.id.date_to_spinner ->
                    onPeriodSelectedListener?.onPeriodSelected(dateFromSpinner.year, dateFromSpinner.month, dateFromSpinner.day, year, month, day)
            }
        }
    }

    /**
     * Only the min and max bounds are applied here; neither spinner's selected date is changed.
     */
    fun setDateRange(yearFrom: Int, monthFrom: Int, dayFrom: Int, yearTo: Int, monthTo: Int, dayTo: Int) {
        val dateFrom = Calendar.getInstance().apply { set(yearFrom, monthFrom - 1, dayFrom) }
        val dateTo = Calendar.getInstance().apply { set(yearTo, monthTo - 1, dayTo) }
        this.setMinDate(yearFrom, monthFrom, dayFrom)
        this.setMaxDate(yearTo, monthTo, dayTo)
    }

    /**
     * Converts the Date using the default time zone and turns Calendar's 0-based month into the
     * 1-based month setDate receives; a Calendar month of 0 is passed as 1.
     */
    fun setFromSpinnerDate(date: Date) {
        val cal = Calendar.getInstance()
        cal.time = date
        val year = cal.get(Calendar.YEAR)
        val month = cal.get(Calendar.MONTH) + 1
        val dayOfMonth = cal.get(Calendar.DAY_OF_MONTH)
        dateFromSpinner.setDate(year, month, dayOfMonth)
    }

    /**
     * Replaces any earlier listener, so only one receives period changes.
     */
    fun setOnSelectPeriodListener(onSelectPeriodListener: OnSelectPeriodListener) {
        this.onPeriodSelectedListener = onSelectPeriodListener
    }

    /**
     * Same conversion as setFromSpinnerDate, applied to the to-date spinner.
     */
    fun setToSpinnerDate(date: Date) {
        val cal = Calendar.getInstance()
        cal.time = date
        val year = cal.get(Calendar.YEAR)
        val month = cal.get(Calendar.MONTH) + 1
        val dayOfMonth = cal.get(Calendar.DAY_OF_MONTH)
        dateToSpinner.setDate(year, month, dayOfMonth)
    }
}
