/*
 * Shows a title and a button that displays a date; tapping the button opens a platform date
 * picker, and the picked date is stored, formatted back onto the button and passed to the
 * registered listener. The date is kept in year, month and day with month counted from 1, while
 * Calendar and DatePickerDialog count months from 0, so every hand-off adds or subtracts one. The
 * view starts on the current date, and setDate replaces it from code without calling the listener.
 */
package jp.co.jalrelin.exreserve.fragment.dialog

import android.app.DatePickerDialog
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.DatePicker
import android.widget.LinearLayout
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import jp.co.jalrelin.exreserve.databinding.ViewDateSpinnerBinding
import jp.co.jalrelin.exreserve.or.R

class DateSpinnerView : LinearLayout, View.OnClickListener, DatePickerDialog.OnDateSetListener {

    /**
     * Date spinner change listener
     */
    interface OnDateSpinnerListener {
        /**
         * Called when the date in DateSpinnerView has changed.
         */
        fun onDateSpinnerChanged(view: View, year: Int, month: Int, day: Int)
    }

    companion object

    /**
     * Inflated without attaching to this layout; the constructor then adds it as a child.
     */
    private val binding by lazy {
        ViewDateSpinnerBinding.inflate(LayoutInflater.from(context), this, false)
    }
    private val titleView by lazy { binding.dateSpinnerTitle }
    private val dateSpinnerButton by lazy { binding.dateSpinnerButton }

    private var datePickerDialog: DatePickerDialog? = null
    private var dateSpinnerListener: OnDateSpinnerListener? = null

    /**
     * Month runs from 1 to 12: for March, Calendar gives 2 and this field holds 3.
     */
    internal var year: Int = 0
    internal var month: Int = 0
    internal var day: Int = 0
    /**
     * String resource id of a SimpleDateFormat pattern; a change shows only at the next setDate or
     * picked date.
     */
    internal var dateFormat: Int = R.string.information_date_format
    /**
     * Zero means no bound; any other value is passed to the picker as milliseconds.
     */
    internal var maxDate: Long = 0
    internal var minDate: Long = 0

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        addView(binding.root)

        dateSpinnerButton.setOnClickListener(this)

        val calendar = Calendar.getInstance()
        year = calendar.get(Calendar.YEAR)
        month = calendar.get(Calendar.MONTH) + 1
        day = calendar.get(Calendar.DAY_OF_MONTH)

        updateDateText()
    }

    private fun updateDateText() {
        val calendar = Calendar.getInstance()
        calendar.set(year, month - 1, day)

        val dateFormat = SimpleDateFormat(
            context.getString(this.dateFormat),
            Locale.ENGLISH
        )

        dateSpinnerButton.text = dateFormat.format(calendar.time)
    }

    fun setDate(year: Int, month: Int, day: Int) {
        this.year = year
        this.month = month
        this.day = day
        updateDateText()
    }

    override fun onClick(v: View) {

        // Keeps only one picker on screen: a new one is built only when none exists or the last
        // one is no longer showing.
        if (datePickerDialog == null || !datePickerDialog!!.isShowing) {

            datePickerDialog = DatePickerDialog(
                context,
                this@DateSpinnerView,
                year,
                month - 1,
                day
            )

            if (maxDate != 0L) {
                datePickerDialog
                    ?.datePicker
                    ?.maxDate = maxDate
            }

            if (minDate != 0L) {
                datePickerDialog
                    ?.datePicker
                    ?.minDate = minDate
            }

            datePickerDialog?.show()
        }
    }

    override fun onDateSet(view: DatePicker, year: Int, month: Int, day: Int) {
        this.year = year
        // The picker reports March as 2, which is stored as 3, so the listener receives the
        // 1-based value.
        this.month = month + 1
        this.day = day

        updateDateText()

        dateSpinnerListener?.onDateSpinnerChanged(this, this.year, this.month, this.day)
    }

    fun setOnDateSpinnerListener(onDateSpinnerListener: OnDateSpinnerListener) {
        this.dateSpinnerListener = onDateSpinnerListener
    }

    fun setTitle(title: String) {
        this.titleView.text = title
    }
}
