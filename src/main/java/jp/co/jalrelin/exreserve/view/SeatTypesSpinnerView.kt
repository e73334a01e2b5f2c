/*
 * A tappable box with a title and a button-styled label, whose taps go to a callback supplied by
 * the caller. Its enabled look is not hard-coded. The background, text colors and compound
 * drawable tint the layout was inflated with are captured once at construction. setEnable(true)
 * puts them back after setEnable(false) has replaced them with a disabled style.
 */
package jp.co.jalrelin.exreserve.view

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat
import jp.co.jalrelin.exreserve.databinding.ViewSeatTypesSpinnerBinding
import jp.co.jalrelin.exreserve.or.R

class SeatTypesSpinnerView(context: Context, attrs: AttributeSet?) :
    LinearLayout(context, attrs), View.OnClickListener {
    private val binding = ViewSeatTypesSpinnerBinding.inflate(LayoutInflater.from(context), this, true)
    private var touchListener: (() -> Unit)? = null

    private val spinnerLayout = binding.linearLayout
    private val titleView = binding.spinnerTitle
    private val buttonView = binding.spinnerButton

    /**
     * These captures read the views right after inflation, so they must stay declared after
     * binding and the view fields, because Kotlin runs property initializers in order.
     */
    private val defaultBackground = spinnerLayout.background
    private val defaultButtonColors = buttonView.textColors
    private val defaultTitleColors = titleView.textColors
    private val defaultButtonTint = TextViewCompat.getCompoundDrawableTintList(buttonView)

    init {
        // Taps on the inner layout reach onClick; disabling that layout in setEnable stops them.
        binding.linearLayout.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        touchListener?.invoke()
    }

    /**
     * Writes to the button's text, not to the title view.
     */
    fun setTitle(text: String) {
        buttonView.text = text
    }

    /**
     * Applies the disabled look, or restores the look the view was inflated with when called
     * with true.
     */
    fun setEnable(enable: Boolean) {
        if (!enable) {
            // pastel_gray is applied as one color to both texts and, through
            // ColorStateList.valueOf, as the tint of the button's compound drawables.
            spinnerLayout.isEnabled = enable
            spinnerLayout.background = ContextCompat.getDrawable(context, R.drawable.bg_spinner_input_disable)
            buttonView.setTextColor(ContextCompat.getColor(context, R.color.pastel_gray))
            titleView.setTextColor(ContextCompat.getColor(context, R.color.pastel_gray))
            TextViewCompat.setCompoundDrawableTintList(
                buttonView,
                ColorStateList.valueOf(ContextCompat.getColor(context, R.color.pastel_gray))
            )
        } else {
            spinnerLayout.isEnabled = enable
            spinnerLayout.background = defaultBackground
            buttonView.setTextColor(defaultButtonColors)
            titleView.setTextColor(defaultTitleColors)
            TextViewCompat.setCompoundDrawableTintList(buttonView, defaultButtonTint)
        }
    }

    fun setOnSeatTypesSpinnerViewTouchListener(onSeatTypesSpinnerViewTouchListener: () -> Unit) {
        // Only one callback is kept; a later call replaces the earlier one.
        touchListener = onSeatTypesSpinnerViewTouchListener
    }
}
