/*
 * Shows a title and a description, both first filled from XML attributes and later changeable in
 * code. The description can also be hidden, or set from a ticket type that picks both its text and
 * its color.
 */
package jp.co.jalrelin.exreserve.view

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import jp.co.jalrelin.exreserve.R.styleable
import jp.co.jalrelin.exreserve.databinding.ViewReserveLinlItemBinding
import jp.co.jalrelin.exreserve.model.retrofit.code.TicketType
import jp.co.jalrelin.exreserve.or.R

class ReserveLinkItemView(context: Context, attrs: AttributeSet?) :
    LinearLayout(context, attrs) {
    private val binding = ViewReserveLinlItemBinding.inflate(LayoutInflater.from(context), this, true)
    private val descriptionView: TextView
    private val titleView: TextView

    init {
        val styleableAttrs = styleable.ReserveLinkItem
        // Indexes 1 and 0 below read the title and the description from the ReserveLinkItem
        // styleable; a missing attribute yields null, which leaves that text empty.
        val array: TypedArray = context.obtainStyledAttributes(attrs, styleableAttrs, 0, 0)

        titleView = binding.reserveLinkItemTitle.apply {
            text = array.getString(1)
        }

        descriptionView = binding.reserveLinkItemDescription.apply {
            text = array.getString(0)
        }

        // Must come after both reads, since the array may not be used once recycled.
        array.recycle()
    }

    fun setDescription(description: String) {
        descriptionView.setText(description)
    }

    fun setDescriptionVisibility(visible: Boolean) {
        // Uses GONE rather than INVISIBLE, so a hidden description takes no space in the layout.
        descriptionView.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setTitle(title: String) {
        titleView.setText(title)
    }

    fun setTicketType(type: TicketType?) {
        // Only SPECIFIED gets the pick_up_tickets_ic text in gray; null and every other type get
        // pick_up_tickets_not_ic in rosso_corsa.
        if(type == TicketType.SPECIFIED){
            descriptionView.text = context.getString(R.string.pick_up_tickets_ic)
            descriptionView.setTextColor(ContextCompat.getColor(context, R.color.gray))
        } else {
            descriptionView.text = context.getString(R.string.pick_up_tickets_not_ic)
            descriptionView.setTextColor(ContextCompat.getColor(context, R.color.rosso_corsa))
        }
    }
}
