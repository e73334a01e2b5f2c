/*
 * A row of a label and a switch, where tapping anywhere on the container toggles the switch.
 * Checked changes reach the caller's listener only while eventEnabled is true, which lets
 * setEventDisableCheckedValue change the switch without notifying. On instance-state save and
 * restore, the checked value is copied through the @State field instanceCheckedState, which
 * StateSaver writes into and reads from the parcel.
 */
package jp.co.jalrelin.exreserve.view

import android.content.Context
import android.content.res.TypedArray
import android.os.Parcelable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.evernote.android.state.State
import com.evernote.android.state.StateSaver
import jp.co.jalrelin.exreserve.R.styleable
import jp.co.jalrelin.exreserve.databinding.ViewSwitchabelTextBinding
import jp.co.jalrelin.exreserve.or.R

class SwitchableTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet,
    defStyle: Int = 0,
) : LinearLayout(context, attrs, defStyle) {
    private val binding = ViewSwitchabelTextBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * The gate checked in notifyChecked: while it is false, checked changes still update the
     * switch but skip the listener.
     */
    private var eventEnabled = true

    init {
        val styleableAttrs = R.styleable.SwitchableTextView
        val array: TypedArray = context.obtainStyledAttributes(attrs, styleableAttrs, 0, 0)

        binding.textView.text = array.getString(0)

        array.recycle()

        // Toggling goes through the switch's isChecked, so it also fires the listener registered
        // by setOnCheckedListener; a disabled container receives no clicks.
        binding.container.setOnClickListener { toggle(this) }
    }

    fun isChecked() = binding.switchView.isChecked

    override fun onRestoreInstanceState(state: Parcelable?) {
        super.onRestoreInstanceState(StateSaver.restoreInstanceState(this, state))
        // Runs after StateSaver has restored instanceCheckedState from the state, so the switch
        // gets the saved value.
        binding.switchView.isChecked = instanceCheckedState
    }

    override fun onSaveInstanceState(): Parcelable {
        // Copied before saveInstanceState so that StateSaver writes the current switch value.
        instanceCheckedState = binding.switchView.isChecked
        return StateSaver.saveInstanceState(this, super.onSaveInstanceState())
    }

    fun setChecked(checked: Boolean) {
        // Notifies the listener only if the value changes and eventEnabled is true.
        binding.switchView.isChecked = checked
    }

    fun setEnable(enable: Boolean) {
        isEnabled = enable
        binding.container.isEnabled = enable
        binding.switchView.isEnabled = enable
        binding.textView.isEnabled = enable
        binding.textView.setTextColor(ContextCompat.getColor(context, if (enable) R.color.black else R.color.pastel_gray))
    }

    fun setEventDisableCheckedValue(checked: Boolean) {
        // The change listener runs synchronously while the gate is off, so it is skipped.
        // Afterwards eventEnabled is true even if it was false before the call.
        eventEnabled = false
        binding.switchView.isChecked = checked
        eventEnabled = true
    }

    fun setEventEnable(enabled: Boolean) {
        eventEnabled = enabled
    }

    fun setOnCheckedListener(listener: (Boolean) -> Unit) {
        // Replaces any earlier listener on the switch.
        binding.switchView.setOnCheckedChangeListener { _, isChecked ->
            notifyChecked(this, listener, isChecked)
        }
    }

    @State
    var instanceCheckedState: Boolean = false

    companion object {
        private fun toggle(view: SwitchableTextView) {
            view.binding.switchView.apply {
                isChecked = !isChecked
            }
        }

        private fun notifyChecked(view: SwitchableTextView, listener: (Boolean) -> Unit, isChecked: Boolean) {
            if (view.eventEnabled) {
                listener.invoke(isChecked)
            }
        }
    }
}
