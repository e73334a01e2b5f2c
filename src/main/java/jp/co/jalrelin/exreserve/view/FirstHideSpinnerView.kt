/*
 * A spinner view that installs a FirstHideSpinnerAdapter over the given strings and then reapplies
 * the inherited selected position, so the earlier choice survives the list swap.
 */
package jp.co.jalrelin.exreserve.view

import android.content.Context
import android.util.AttributeSet
import jp.co.jalrelin.exreserve.view.adapter.FirstHideSpinnerAdapter

class FirstHideSpinnerView(context: Context, attrs: AttributeSet) : SpinnerView(context, attrs) {

    fun setList(items: List<String>) {
        val adapter = FirstHideSpinnerAdapter(context, spinnerLayoutId, items)
        spinner.adapter = adapter
        spinner.invalidate()
        spinner.setSelection(selectedPosition)
    }
}
