package jp.co.jalrelin.exreserve.view

import android.os.Bundle
import android.os.Parcelable
import com.evernote.android.state.InjectionHelper
import com.evernote.android.state.Injector

/**
 * Saves SwitchableTextView's @State field; StateSaver finds this class by its name.
 */
class `SwitchableTextView$$StateSaver`<T : SwitchableTextView> : Injector.View<T>() {

    override fun save(target: T, p: Parcelable?): Parcelable {
        val state = HELPER.putParent(p)
        HELPER.putBoolean(state, "InstanceCheckedState", target.instanceCheckedState)
        return state
    }

    override fun restore(target: T, p: Parcelable?): Parcelable? {
        // A state not saved by save() is handed on unchanged.
        if (p !is Bundle) return p
        target.instanceCheckedState = HELPER.getBoolean(p, "InstanceCheckedState")
        return HELPER.getParent(p)
    }

    companion object {
        private val HELPER = InjectionHelper(
                "jp.co.jalrelin.exreserve.view.SwitchableTextView\$\$StateSaver", HashMap())
    }
}
