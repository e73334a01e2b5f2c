package jp.co.jalrelin.exreserve.view.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

/**
 * Spinner adapter whose first item (the prompt shown before anything is chosen) stays out of the
 * drop-down list: it still shows as the selected item, but its row in the list takes no space.
 */
class FirstHideSpinnerAdapter(context: Context, resource: Int, items: List<String>) :
    ArrayAdapter<String>(context, resource, items) {

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        if (position == 0) {
            return TextView(context).apply {
                height = 0
                visibility = View.GONE
            }
        }
        // No reuse: the recycled view may be the hidden first row.
        return super.getDropDownView(position, null, parent)
    }
}
