/*
 * Shows a titled row of info text. The text appears either as one TextView or split into pieces
 * across a horizontal container, with arrow icons or spacers between the pieces, and extra lines
 * can go in a vertical container. init inflates the layout and finds the child views by id.
 * setInfoText picks the split by looking for an arrow or a bar; fillHorizontalTexts reuses
 * TextViews already in the horizontal container, adds more as needed, then removes trailing
 * extras. setInfoTextWithIcons and setSubInfoText only add views, so repeated calls accumulate
 * children.
 */
package jp.co.jalrelin.exreserve.view.reservation

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import jp.co.jalrelin.exreserve.R.styleable
import jp.co.jalrelin.exreserve.or.R

class TrainInfoItemView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    private val titleText: TextView
    private val infoText: TextView
    private val verticalContainer: LinearLayout
    private val horizontalContainer: LinearLayout

    init {
        inflate(context, R.layout.view_train_info_item, this)

        // No default style is given; a missing title attribute yields null, which shows as empty
        // text.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.TrainInfoItemView)
        // title attribute of TrainInfoItemView
        val title = typedArray.getString(1)
        typedArray.recycle()

        titleText = findViewById(R.id.train_info_title)
        titleText.text = title
        infoText = findViewById(R.id.train_info_text)
        verticalContainer = findViewById(R.id.train_info_vertical_container)
        horizontalContainer = findViewById(R.id.train_info_horizontal_container)
    }

    /**
     * A null title leaves the current text as it was.
     */
    fun setTitleText(title: String?) {
        title?.let { titleText.text = it }
    }

    fun setInfoText(infoText: String?) {
        if (infoText.isNullOrEmpty()) {
            this.infoText.visibility = GONE
            return
        }
        this.infoText.visibility = VISIBLE
        // The arrow is checked first, so "A→B|C" splits only on the arrow into "A" and "B|C".
        // Plain text turns rosso_corsa red only when it equals the product_select_no_ticketless
        // string exactly, and black otherwise.
        when {
            infoText.contains("→") -> setArrowSeparatedInfo(infoText)
            infoText.contains("|") -> setLineSeparatedInfo(infoText)
            else -> {
                this.infoText.text = infoText
                if (infoText == context.getString(R.string.product_select_no_ticketless)) {
                    this.infoText.setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.rosso_corsa
                        )
                    )
                } else {
                    this.infoText.setTextColor(ContextCompat.getColor(context, R.color.black))
                }
            }
        }
    }

    fun setSubInfoText(subInfoText: String?) {
        subInfoText?.let { addVerticalText(it) }
    }

    /**
     * Only an icon value of 1 adds an asterisk, and both values 0 fall back to setInfoText. The
     * text needs an arrow followed by text: "A→B" puts A in infoText and appends an optional
     * asterisk, an arrow, B and an optional asterisk to the horizontal container; pieces after the
     * second are ignored.
     */
    fun setInfoTextWithIcons(
        infoText: String?, startIcon: Int,
        endIcon: Int
    ) {
        if (infoText.isNullOrEmpty()) {
            this.infoText.visibility = GONE
            return
        }
        if (startIcon == 0 && endIcon == 0) {
            setInfoText(infoText)
            return
        }
        this.infoText.visibility = VISIBLE

        val texts = infoText.split("→".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        this.infoText.text = texts[0]
        if (startIcon == 1) {
            addAsteriskIcon()
        }
        addArrowIcon()
        addHorizontalText(texts[1])
        if (endIcon == 1) {
            addAsteriskIcon()
        }
    }

    /**
     *
     * 乗車券番号テキストを設定する
     *
     * @param ticketCode 設定する文字列
     * @param isNonReservedSeat 非指定席かどうか
     */
    fun setTicketCodeText(ticketCode: String?, isNonReservedSeat: Boolean?) {
        // A null or empty ticketCode hides the text; only a true isNonReservedSeat appends the
        // suffix, and null counts as false.
        if (ticketCode.isNullOrEmpty() || ticketCode.isEmpty()) {
            infoText.visibility = GONE
        } else {
            val text: String = if (isNonReservedSeat == true) {
                ticketCode + context.getString(R.string.ticket_code_non_reserved_seat)
            } else {
                ticketCode
            }

            infoText.visibility = VISIBLE
            infoText.text = text
            infoText.setTextColor(ContextCompat.getColor(infoText.context, R.color.black))
        }
    }

    private fun setArrowSeparatedInfo(infoText: String) {
        // dropLastWhile removes trailing empty pieces, so "A→B→" gives two pieces, A and B.
        val texts = infoText.split("→".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        fillHorizontalTexts(texts, Separator.Arrow)
    }

    private fun setLineSeparatedInfo(infoText: String) {
        // The bar is escaped because it is the alternation operator in a regex.
        val texts = infoText.split("\\|".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        fillHorizontalTexts(texts, Separator.Line)
    }

    /**
     * Example with children [TextView, ImageView, TextView] and pieces A, B and C: the first loop
     * fills the two TextViews with A and B, skips the icon, and ends at index 3. The second loop
     * appends a separator and C. With only A, the last loop removes children 1 and 2. Separators
     * between reused TextViews are whatever children were already there.
     */
    private fun fillHorizontalTexts(texts: Array<String>, separator: Separator) {
        var containerIndex = 0
        var textIndex = 0
        while (containerIndex < horizontalContainer.childCount && textIndex < texts.size) {
            val text = horizontalContainer.getChildAt(containerIndex)
            if (text is TextView) {
                text.text = texts[textIndex]
                textIndex++
            }
            containerIndex++
        }
        while (textIndex < texts.size) {
            when (separator) {
                Separator.Arrow -> addArrowIcon()
                Separator.Line -> addSpacer()
            }
            addHorizontalText(texts[textIndex])
            textIndex++
            containerIndex = horizontalContainer.childCount
        }
        while (horizontalContainer.childCount > containerIndex) {
            horizontalContainer.removeViewAt(horizontalContainer.childCount - 1)
        }
    }

    /**
     * The view is inflated against this view but not attached to it, then added to the horizontal
     * container; the same applies to the helpers below.
     */
    private fun addArrowIcon() {
        val icon = LayoutInflater.from(context).inflate(
            R.layout.image_view_arrow,
            this, false
        ) as ImageView
        horizontalContainer.addView(icon)
    }

    private fun addAsteriskIcon() {
        val icon = LayoutInflater.from(context).inflate(
            R.layout.image_view_asterisk,
            this, false
        ) as ImageView
        horizontalContainer.addView(icon)
    }

    private fun addSpacer() {
        val spacer = LayoutInflater.from(context).inflate(
            R.layout.view_space_16dp, this, false
        )
        horizontalContainer.addView(spacer)
    }

    private fun addHorizontalText(text: String) {
        val body09 = LayoutInflater.from(context).inflate(
            R.layout.train_info_additional_text_view,
            this, false
        ) as TextView
        body09.text = text
        horizontalContainer.addView(body09)
    }

    /**
     * Sub-info lines are appended to the vertical container and never removed here.
     */
    private fun addVerticalText(text: String) {
        val body09 = LayoutInflater.from(context).inflate(
            R.layout.text_view_body09,
            this, false
        ) as TextView
        body09.text = text
        verticalContainer.addView(body09)
    }

    /**
     * Picks what fillHorizontalTexts inserts before each newly added piece.
     */
    private enum class Separator {
        Arrow, Line
    }
}
