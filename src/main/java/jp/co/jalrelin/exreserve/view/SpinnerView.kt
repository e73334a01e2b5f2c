/*
 * Wraps an Android Spinner with a title, a framed layout and its own record of the selected
 * position. XML attributes supply the title, the item and dropdown layouts, a minimum dropdown
 * width and an optional text array that becomes the first item list. Selections flow from the
 * Spinner's onItemSelected into notifySelected, which stores the position and calls the item
 * callback only when the position changed. Setters that go through selectedPosition update the
 * stored value first, so their own selection callbacks are not reported. Touches on the spinner
 * fire the touch callback on ACTION_DOWN and hide the keyboard, and the dropdown width is
 * recomputed on every layout.
 */
package jp.co.jalrelin.exreserve.view

import android.app.Activity
import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import jp.co.jalrelin.exreserve.R.styleable
import jp.co.jalrelin.exreserve.databinding.ViewSpinnerBinding
import jp.co.jalrelin.exreserve.extension.hideKeyboard
import jp.co.jalrelin.exreserve.or.R
import jp.co.jalrelin.exreserve.view.adapter.RecentlyUsedStationSpinnerAdapter
import kotlin.math.max

open class SpinnerView(context: Context, attrs: AttributeSet?) :
    LinearLayout(context, attrs), AdapterView.OnItemSelectedListener {
    private val binding = ViewSpinnerBinding.inflate(LayoutInflater.from(context), this, true)

    protected var titleTextView: TextView = binding.spinnerViewTitle

    internal var spinner = binding.spinnerViewSpinner
    private var layout = binding.spinnerViewLayout

    /**
     * The stored selection that notifySelected compares against; it starts at 0.
     */
    private var _selectedPosition: Int = 0
    internal var selectedPosition: Int
        get() = _selectedPosition
        set(value) {
            _selectedPosition = value
            // Storing the value before setSelection means the Spinner's onItemSelected for the
            // same position finds no change and does not call the item callback.
            spinner.setSelection(value)
        }

    internal var spinnerLayoutId: Int = 0
    private var dropDownMinWidth: Int = 0
    private var dropDownLayoutId: Int = 0

    private var touchListener: (() -> Unit)? = null
    private var itemClickListener: ((SpinnerView, Int) -> Unit)? = null

    init {
        spinner.onItemSelectedListener = this
        spinner.setOnTouchListener { _, event -> handleTouch(this, event) }

        val styleableAttrs = R.styleable.SpinnerView
        // Indexes 5, 3, 6, 2 and 0 below read the title, minimum dropdown width, item layout,
        // dropdown layout and text array from the SpinnerView styleable, with defaults where an
        // attribute is absent.
        val array: TypedArray = context.obtainStyledAttributes(attrs, styleableAttrs, 0, 0)

        val title = array.getString(5)
        dropDownMinWidth = array.getDimensionPixelSize(3, 0)
        // These layout ids have to be read before setCharSequences below, because setStringList
        // builds its adapter from them.
        spinnerLayoutId = array.getResourceId(6, R.layout.spinner_item)
        dropDownLayoutId =
            array.getResourceId(2, R.layout.spinner_dropdown_item)

        // res/values/attrs.xmlに配列を保持するResourceIdが存在しなければnullが代入される
        val textArray = array.getTextArray(0)
        setTitle(title)
        // With saving off, the Spinner does not restore a selection of its own, and the position
        // comes only from _selectedPosition.
        spinner.isSaveEnabled = false
        if (textArray != null && textArray.isNotEmpty()) {
            setCharSequences(textArray)
        }

        array.recycle()

        // Making the layout focusable in touch mode lets it take focus on a tap, and gaining focus
        // hides the keyboard through onFocusChanged.
        layout.isFocusableInTouchMode = true
        layout.setOnFocusChangeListener { _, hasFocus ->
            onFocusChanged(this, hasFocus)
        }

        // replaces the touch listener set above, and still forwards each event to it
        spinner.setOnTouchListener { _, event ->
            handleTouch(this, event)
            // This result is what the listener returns, so MOVE events are consumed only while the
            // adapter is a RecentlyUsedStationSpinnerAdapter; the false from handleTouch is
            // discarded.
            onRecentlyUsedTouch(this, event)
        }
    }

    private fun notifySelected(position: Int) {
        // Example: with 2 stored, a pick of 4 stores 4, calls setSelection(4) and passes 4 to the
        // callback; picking 4 again does nothing.
        if (position != _selectedPosition) {
            selectedPosition = position
            itemClickListener?.invoke(this, position)
        }
    }

    private fun onSpinnerTouched(event: MotionEvent): Boolean {
        if (event.actionMasked == MotionEvent.ACTION_DOWN) {
            touchListener?.invoke()
        }
        // Returning false leaves the event to the Spinner, so it still opens its dropdown.
        return false
    }

    private fun setCharSequences(charSequences: Array<CharSequence>) {
        val stringList = ArrayList<String>(charSequences.size)
        for (chars in charSequences) {
            stringList.add(chars.toString())
        }
        setStringList(stringList)
    }

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        notifySelected(position)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        // Keeps the dropdown at least as wide as the view: a width of 300 with a minimum of 480
        // gives 480, and a width of 600 gives 600.
        spinner.dropDownWidth = max(width, dropDownMinWidth)
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}

    fun setAdapter(adapter: ArrayAdapter<*>?) {
        spinner.adapter = adapter
        spinner.invalidate()
    }

    fun setEnable(enable: Boolean) {
        if (enable) {
            spinner.isEnabled = enable
            layout.background = ContextCompat.getDrawable(context, R.drawable.bg_spinner_input)
            titleTextView.setTextColor(ContextCompat.getColor(context, R.color.gray))
        } else {
            spinner.isEnabled = enable
            layout.background = ContextCompat.getDrawable(context, R.drawable.bg_spinner_input_disable)
            titleTextView.setTextColor(ContextCompat.getColor(context, R.color.pastel_gray))
        }
    }

    fun setOnSpinnerItemClickListener(onSpinnerItemClickListener: (SpinnerView, Int) -> Unit) {
        itemClickListener = onSpinnerItemClickListener
    }

    fun setOnSpinnerViewTouchListener(onSpinnerViewTouchListener: () -> Unit) {
        touchListener = onSpinnerViewTouchListener
    }

    fun setStringList(items: List<String>) {
        val adapter = ArrayAdapter(
            context,
            spinnerLayoutId,
            items
        )
        adapter.setDropDownViewResource(dropDownLayoutId)
        setAdapter(adapter)
        // Clamps a stale selection to the last item: with 3 items and a stored position of 5 it
        // becomes 2, and an empty list gives -1. The clamp uses the setter, so the item callback
        // is not called.
        if (items.size <= _selectedPosition) {
            selectedPosition = items.size - 1
        }
        spinner.setSelection(_selectedPosition)
    }

    fun setTitle(title: String?) {
        // A null title hides the title view; a non-null title sets the text but does not make a
        // hidden view visible again.
        if (title == null) {
            titleTextView.visibility = GONE
        } else {
            titleTextView.text = title
        }
    }

    companion object {
        private fun handleTouch(view: SpinnerView, event: MotionEvent): Boolean {
            return view.onSpinnerTouched(event)
        }

        private fun onFocusChanged(view: SpinnerView, hasFocus: Boolean) {
            // Hides the keyboard only when the context is an Activity; any other context is
            // skipped.
            if (hasFocus) (view.context as? Activity)?.hideKeyboard()
        }

        private fun onRecentlyUsedTouch(view: SpinnerView, event: MotionEvent): Boolean {
            (view.context as? Activity)?.hideKeyboard()
            // Hides the keyboard on every touch event, not only on ACTION_DOWN.
            return view.spinner.adapter is RecentlyUsedStationSpinnerAdapter && event.actionMasked == MotionEvent.ACTION_MOVE
        }
    }
}
