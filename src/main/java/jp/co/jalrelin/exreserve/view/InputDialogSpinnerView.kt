/*
 * Wraps a Spinner from a bound layout, taking its dropdown sizing and item layouts from
 * SpinnerView styled attributes, and reports user selections to one callback. Items come either as
 * plain strings or through a recently-used station adapter. Selections flow from onItemSelected
 * into selectPosition, which skips the position already held before invoking the callback.
 * onLayout sizes the dropdown as a fraction of this view's width, never below a minimum. The touch
 * listener fires on each press and, while the recent-station adapter is installed, consumes move
 * events.
 */
package jp.co.jalrelin.exreserve.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.Spinner
import jp.co.jalrelin.exreserve.R.styleable
import jp.co.jalrelin.exreserve.databinding.ViewInputDialogSpinnerBinding
import jp.co.jalrelin.exreserve.or.R
import jp.co.jalrelin.exreserve.view.adapter.RecentlyUsedStationSpinnerAdapter
import kotlin.math.max

class InputDialogSpinnerView(
        context: Context, attrs: AttributeSet?
) : LinearLayout(context, attrs), AdapterView.OnItemSelectedListener {

    private var minDropDownWidth: Int = 0

    /**
     * Defaults to 1, so the dropdown matches this view's width unless the attribute sets a
     * fraction.
     */
    private var dropDownWidthRatio: Float = 0f

    private var itemLayoutRes: Int = 0
    private var dropDownLayoutRes: Int = 0

    private var onTouchListener: (() -> Unit)? = null
    private var onItemClickListener: ((InputDialogSpinnerView, Int) -> Unit)? = null

    private val binding = ViewInputDialogSpinnerBinding.inflate(LayoutInflater.from(context), this, true)

    internal var spinner: Spinner

    init {
        spinner = binding.inputDialogViewSpinner.apply {
            onItemSelectedListener = this@InputDialogSpinnerView
            setOnTouchListener { _, motionEvent -> handleTouch(motionEvent) }
        }

        // Attribute indices within the SpinnerView styleable
        val typedArray = context.obtainStyledAttributes(attrs, styleable.SpinnerView, 0, 0)
        minDropDownWidth = typedArray.getDimensionPixelSize(3, 0)
        dropDownWidthRatio = typedArray.getFraction(4, 1, 1, 1f)
        itemLayoutRes = typedArray.getResourceId(6, R.layout.spinner_input_dialog_item)
        dropDownLayoutRes = typedArray.getResourceId(2, R.layout.spinner_dropdown_item)

        // With saving off, the system does not restore the spinner's own selection; setStringList
        // and setRecentItems reapply selectedPosition instead.
        spinner.isSaveEnabled = false

        // A true value at attribute index 1 hides the icon; the icon is shown by default.
        binding.inputDialogViewIcon.visibility = if (typedArray.getBoolean(1, false)) View.GONE else View.VISIBLE

        typedArray.recycle()
    }

    /**
     * setSelection can trigger onItemSelected afterwards. selectPosition then finds the same value
     * here and does not invoke the callback, so programmatic changes stay silent.
     */
    internal var selectedPosition: Int = 0
        set(value) {
            field = value
            spinner.setSelection(value)
        }

    /**
     * With 2 selected, picking 2 again does nothing; picking 3 stores 3 and then calls the
     * callback with 3.
     */
    private fun selectPosition(position: Int) {
        if (position != selectedPosition) {
            selectedPosition = position
            onItemClickListener?.invoke(this, position)
        }
    }

    // Move events are consumed while the recently-used station list is shown
    private fun handleTouch(motionEvent: MotionEvent): Boolean {
        val action = motionEvent.actionMasked
        if (action == MotionEvent.ACTION_DOWN) {
            onTouchListener?.invoke()
        }
        // Returning true consumes the event, so the spinner never receives it.
        return spinner.adapter is RecentlyUsedStationSpinnerAdapter && action == MotionEvent.ACTION_MOVE
    }

    /**
     * After the adapter swap, the stored position is reapplied so the previous choice stays
     * selected when it still fits.
     */
    fun setRecentItems(items: List<String>, blankListSize: Int) {
        val adapter = RecentlyUsedStationSpinnerAdapter(context, itemLayoutRes, items, blankListSize)
        spinner.adapter = adapter
        spinner.invalidate()
        spinner.setSelection(selectedPosition)
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
    }

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        selectPosition(position)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        // For example, a width of 600 px with a ratio of 0.5 gives 300; a 400 px minimum then
        // makes the dropdown 400 px wide.
        val width = (width * dropDownWidthRatio).toInt()
        spinner.dropDownWidth = max(width, minDropDownWidth)
    }

    /**
     * Unlike setStringList and setRecentItems, this does not reapply selectedPosition.
     */
    fun setAdapter(adapter: ArrayAdapter<*>?) {
        spinner.adapter = adapter
        spinner.invalidate()
    }

    fun setOnSpinnerItemClickListener(onSpinnerItemClickListener: (InputDialogSpinnerView, Int) -> Unit) {
        this.onItemClickListener = onSpinnerItemClickListener
    }

    fun setStringList(items: List<String>) {
        val adapter = ArrayAdapter<String>(context, itemLayoutRes, items)
        adapter.setDropDownViewResource(dropDownLayoutRes)
        setAdapter(adapter)

        // Clamps a stale position to the last item; with 3 items and position 5, the selection
        // becomes 2.
        if (items.size <= selectedPosition) {
            selectedPosition = items.size - 1
        }
        spinner.setSelection(selectedPosition)
    }
}
