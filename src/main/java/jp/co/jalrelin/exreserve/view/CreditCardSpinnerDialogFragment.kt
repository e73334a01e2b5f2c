/*
 * Shows a dialog with month and year NumberPickers for a card expiry date and passes the chosen
 * month and year strings to a registered callback when OK is pressed. newInstance stores the
 * starting month and year as strings in the arguments. onCreate builds both display lists from the
 * current calendar and looks those strings up to find the starting indexes. onCreateDialog then
 * binds the pickers to the lists and indexes. setOnCreditCardSelectedListener must be called for
 * OK to report anything.
 */
package jp.co.jalrelin.exreserve.view

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.NumberPicker
import androidx.annotation.ColorRes
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import jp.co.jalrelin.exreserve.or.R
import java.util.Calendar
import java.util.Locale

class CreditCardSpinnerDialogFragment : DialogFragment() {

    /**
     * Receives the month string first and the year string second, both taken from the displayed
     * lists.
     */
    private var onCreditCardSelectedListener: ((String, String) -> Unit)? = null

    /**
     * Index 0 holds a placeholder string and the two-digit years follow it, so picker values map
     * straight into this array.
     */
    private lateinit var yearList: Array<String>

    private lateinit var monthList: Array<String>

    /**
     * Stays 0, the placeholder, when the fragment has no arguments.
     */
    private var yearIndex: Int = 0

    private var monthIndex: Int = 0

    private lateinit var calendar: Calendar

    @ColorRes
    private var accentColorRes = R.color.hex_0F6AA4

    private lateinit var monthPicker: NumberPicker
    private lateinit var yearPicker: NumberPicker

    /**
     * A two-digit current year of 30 yields the placeholder followed by "30" through "50": 21
     * years plus the placeholder, 22 entries.
     */
    private fun buildYearList(): Array<String> {
        val context = context ?: return emptyArray()
        val minValue = calendar.get(Calendar.YEAR) % 100
        val list = mutableListOf(context.getString(R.string.credit_card_default_value))
        for (i in minValue until minValue + 21) {
            val string = String.format(Locale.US, "%02d", i)
            list.add(string)
        }
        return list.toTypedArray()
    }

    /**
     * Calendar months are 0-based (0 to 11 for the Gregorian calendar), so each is shifted by one
     * to give "01" through "12" after the placeholder.
     */
    private fun buildMonthList(): Array<String> {
        val context = context ?: return emptyArray()
        val minValue = calendar.getActualMinimum(Calendar.MONTH)
        val maxValue = calendar.getActualMaximum(Calendar.MONTH)
        val list = mutableListOf(context.getString(R.string.credit_card_default_value))
        for (i in minValue..maxValue) {
            val string = String.format(Locale.US, "%02d", i + 1)
            list.add(string)
        }
        return list.toTypedArray()
    }

    fun setOnCreditCardSelectedListener(onCreditCardSelectedListener: (String, String) -> Unit) {
        this.onCreditCardSelectedListener = onCreditCardSelectedListener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        calendar = Calendar.getInstance(Locale.getDefault())
        yearList = buildYearList()
        monthList = buildMonthList()
        args?.let {
            // Arguments hold display strings rather than positions, so each is matched against the
            // freshly built list to recover its index.
            yearIndex = yearList.indexOf(it.getString("arg_year_index").toString())
            // The month is read from the "arg_hour_index" key because newInstance stores it there.
            monthIndex = monthList.indexOf(it.getString("arg_hour_index").toString())
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val inflater = View.inflate(context, R.layout.fragment_credit_card_spinner_dialog, null)

        monthPicker = inflater.findViewById(R.id.month_picker)
        yearPicker = inflater.findViewById(R.id.year_picker)

        val activity = activity!!

        monthPicker.apply {
            minValue = 0
            // The pickers show displayedValues by index, so the range must span exactly 0 through
            // the last list index.
            maxValue = monthList.size - 1
            displayedValues = monthList
            value = monthIndex
            wrapSelectorWheel = false
        }

        yearPicker.apply {
            minValue = 0
            maxValue = yearList.size - 1
            displayedValues = yearList
            value = yearIndex
            wrapSelectorWheel = false
        }

        return AlertDialog.Builder(activity, R.style.TimeSpinnerDialog)
                .setPositiveButton(R.string.ok) { dialog, _ -> onConfirm(dialog) }
                .setNegativeButton(R.string.cancel, null)
                .setTitle(R.string.expiration_date)
                .setCancelable(true)
                .setView(inflater)
                .create()
    }

    /**
     * Reads the pickers' current values at the moment OK is tapped, so no selection state is
     * tracked between scrolls.
     */
    private fun onConfirm(dialog: DialogInterface) {
        onCreditCardSelectedListener?.invoke(monthList[monthPicker.value], yearList[yearPicker.value])
    }

    companion object {
        fun newInstance(month: String, year: String): CreditCardSpinnerDialogFragment {
            return CreditCardSpinnerDialogFragment().apply {
                arguments = bundleOf(
                        "arg_hour_index" to month,
                        "arg_year_index" to year
                )
            }
        }
    }
}
