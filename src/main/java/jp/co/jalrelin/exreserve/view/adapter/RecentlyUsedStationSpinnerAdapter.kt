package jp.co.jalrelin.exreserve.view.adapter

import android.content.Context
import android.widget.ArrayAdapter

/**
 * Spinner adapter for a station list that starts with the recently used stations. The list is
 * padded with blankListSize empty rows after the given items; those rows can't be chosen.
 * Positions 0 until items.size are the given items, so positions map straight onto the caller's list.
 */
class RecentlyUsedStationSpinnerAdapter(
    context: Context,
    resource: Int,
    items: List<String>,
    private val blankListSize: Int
) : ArrayAdapter<String>(context, resource, items + List(blankListSize.coerceAtLeast(0)) { "" }) {

    private val itemCount = items.size

    override fun areAllItemsEnabled(): Boolean = blankListSize <= 0

    override fun isEnabled(position: Int): Boolean = position < itemCount
}
