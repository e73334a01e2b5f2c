package jp.co.jalrelin.exreserve.view.reservation

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import jp.co.jalrelin.exreserve.or.R

/**
 * A sub-title line above the train search (e.g. which itinerary is being searched), with a
 * "change" mark shown while an existing itinerary is being changed.
 */
class SubTitleView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    private val titleText: TextView
    private val changeLabel: TextView

    init {
        orientation = HORIZONTAL
        inflate(context, R.layout.view_sub_title, this)
        titleText = findViewById(R.id.sub_title_text)
        changeLabel = findViewById(R.id.sub_title_change_label)
    }

    fun setTitle(title: String) {
        titleText.text = title
    }

    fun setChange(isChange: Boolean) {
        changeLabel.visibility = if (isChange) VISIBLE else GONE
    }
}
