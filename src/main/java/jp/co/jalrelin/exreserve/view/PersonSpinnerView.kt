/*
 * Shows an adult count and a child count inside one tappable box and passes taps on that box to a
 * callback supplied by the caller. The counts live only as text in their two views. The setters
 * write strings and the getters parse them back, so nothing else stores the numbers. setEnable
 * switches backgrounds, text colors and the arrow icon between an enabled style and a disabled
 * style. The callback registered with setOnPersonSpinnerViewTouchListener runs from onClick.
 */
package jp.co.jalrelin.exreserve.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import jp.co.jalrelin.exreserve.databinding.ViewPersonSpinnerBinding
import jp.co.jalrelin.exreserve.or.R

class PersonSpinnerView(context: Context, attrs: AttributeSet?) :
    LinearLayout(context, attrs), View.OnClickListener {
    private val binding = ViewPersonSpinnerBinding.inflate(LayoutInflater.from(context), this, true)

    private val spinnerLayout = binding.personSpinnerLayout
    private val titleView = binding.spinnerTitle
    private val adultTitleView = binding.personAdultNumberTitle
    private val childTitleView = binding.personChildNumberTitle

    private val adultCountView = binding.personAdultNumber
    private val childCountView = binding.personChildNumber
    private val dropDownIcon = binding.personChildNumberSpinnerDropDownIcon

    private var touchListener: (() -> Unit)? = null

    init {
        // The view itself is the click listener for the inner layout, so onClick below runs for
        // taps on that layout; once setEnable(false) disables the layout, Android stops delivering
        // those clicks.
        spinnerLayout.setOnClickListener(this)
    }

    /**
     * Takes the strings as given, with no check, so a value that is not integer text makes the
     * matching getter throw later.
     */
    fun setCounts(adult: String, child: String) {
        adultCountView.setText(adult)
        childCountView.setText(child)
    }

    fun setAdultsCount(count: Int) {
        adultCountView.setText(count.toString())
    }

    /**
     * Parses the shown text: "2" gives 2, but blank or non-numeric text throws
     * NumberFormatException.
     */
    fun getAdultsCount() =
        adultCountView.text.toString().toInt()

    fun setChildrenCount(count: Int) {
        childCountView.setText(count.toString())
    }

    fun getChildrenCount() =
        childCountView.text.toString().toInt()

    override fun onClick(v: View) {
        // Does nothing until a listener has been set.
        touchListener?.invoke()
    }

    fun setEnable(enable: Boolean) {
        if (enable) {
            // The enabled branch gives the labels and counts the spinners_color state list, so
            // their colors follow view state; the disabled branch gives them one flat pastel_gray
            // color instead.
            spinnerLayout.isEnabled = enable
            spinnerLayout.background = ContextCompat.getDrawable(context, R.drawable.bg_spinner_input)
            titleView.setTextColor(ContextCompat.getColor(context, R.color.gray))
            adultTitleView.setTextColor(ContextCompat.getColorStateList(context, R.drawable.spinners_color))
            childTitleView.setTextColor(ContextCompat.getColorStateList(context, R.drawable.spinners_color))
            adultCountView.setTextColor(ContextCompat.getColorStateList(context, R.drawable.spinners_color))
            childCountView.setTextColor(ContextCompat.getColorStateList(context, R.drawable.spinners_color))
            dropDownIcon.setImageResource(R.drawable.material_icons_arrow_drop_down)
        } else {
            spinnerLayout.isEnabled = enable
            spinnerLayout.background = ContextCompat.getDrawable(context, R.drawable.bg_spinner_input_disable)
            titleView.setTextColor(ContextCompat.getColor(context, R.color.pastel_gray))
            adultTitleView.setTextColor(ContextCompat.getColor(context, R.color.pastel_gray))
            childTitleView.setTextColor(ContextCompat.getColor(context, R.color.pastel_gray))
            adultCountView.setTextColor(ContextCompat.getColor(context, R.color.pastel_gray))
            childCountView.setTextColor(ContextCompat.getColor(context, R.color.pastel_gray))
            dropDownIcon.setImageResource(R.drawable.material_icons_arrow_drop_down_enabled)
        }
    }

    fun setOnPersonSpinnerViewTouchListener(onPersonSpinnerViewTouchListener: () -> Unit) {
        // Only one callback is kept; a later call replaces the earlier one.
        touchListener = onPersonSpinnerViewTouchListener
    }
}
