/*
 * Shows a notice banner with a message line and an optional detail line, styled as either an alert
 * or a confirmation. The constructors read the type, message and detail from XML attributes. They
 * apply them through the same setters that callers use later. Choosing a type puts the type's icon
 * at the start of the message text and gives both lines one text colour. It fills only the message
 * line's background. Empty or null text hides the line it belongs to.
 */
package jp.co.jalrelin.exreserve.view

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

import jp.co.jalrelin.exreserve.R.styleable
import jp.co.jalrelin.exreserve.databinding.ViewNoticeMessageBinding
import jp.co.jalrelin.exreserve.extension.buildLinkText
import jp.co.jalrelin.exreserve.or.R

class NoticeMessageView : LinearLayout {

    /**
     * Property initialisers run before the secondary constructor bodies, so the inflated children
     * already exist when the attributes are applied.
     */
    private val binding = ViewNoticeMessageBinding.inflate(LayoutInflater.from(context), this, true)

    private val messageText: TextView = binding.noticeMessageText
    private val detailText: TextView = binding.noticeMessageDetail

    private var messageType: MessageType = MessageType.ALERT

    /**
     * Each style bundles the background colour, text colour and icon resources that setMessageType
     * applies together.
     */
    private enum class MessageType(
        @ColorRes val backgroundColorRes: Int,
        @ColorRes val textColorRes: Int,
        @DrawableRes val iconRes: Int
    ) {
        ALERT(R.color.linen, R.color.rosso_corsa, R.drawable.icon_general_attention),
        CONFIRMATION(R.color.hex_F0F8E0, R.color.android_green, R.drawable.icon_general_done);

        companion object {
            /**
             * Maps the integer attribute value: 0 gives ALERT and 1 gives CONFIRMATION. Any other
             * value throws, so an unknown value in XML fails during inflation.
             */
            fun fromIndex(index: Int): MessageType = when (index) {
                0 -> ALERT
                1 -> CONFIRMATION
                else -> throw IllegalArgumentException()
            }
        }

    }

    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.NoticeMessageView, 0, 0)
        // Attribute indices: 0 = detail text, 1 = message type, 2 = text
        messageType = MessageType.fromIndex(typedArray.getInt(1, 0))
        val text = typedArray.getString(2)
        val detail = typedArray.getString(0)

        setMessageType(messageType)
        setText(text)
        setDetailText(detail)

        // Recycled only after all values are copied out, since a typed array must not be read
        // after recycle.
        typedArray.recycle()
    }

    @ColorInt
    private fun getBackgroundColor(type: MessageType): Int = ContextCompat.getColor(context, type.backgroundColorRes)

    @ColorInt
    private fun getTextColor(type: MessageType): Int = ContextCompat.getColor(context, type.textColorRes)

    private fun getIconDrawable(type: MessageType): Drawable? = ContextCompat.getDrawable(context, type.iconRes)

    private fun setDetailTextColor(@ColorInt textColor: Int) {
        detailText.setTextColor(textColor)
    }

    private fun setIconDrawable(icon: Drawable?) {
        messageText.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null)
    }

    /**
     * Both lines get the same text colour, while the background colour goes on the message text
     * only, not on the whole view.
     */
    private fun setMessageType(type: MessageType) {
        messageType = type
        setIconDrawable(getIconDrawable(type))
        setTextColor(getTextColor(type))
        setTextBackgroundColor(getBackgroundColor(type))
        setDetailTextColor(getTextColor(type))
    }

    private fun setTextBackgroundColor(@ColorInt color: Int) {
        messageText.setBackgroundColor(color)
    }

    fun setDetailText(message: String?) {
        detailText.text = message
        // GONE rather than INVISIBLE, so an absent detail takes no space in the layout.
        detailText.visibility = if (message.isNullOrEmpty()) GONE else VISIBLE
    }

    fun setDetailTextWithLink(message: String) {
        // The callback opens each tapped link's Uri through a view intent.
        detailText.text = message.buildLinkText { uri ->
            openUri(context, uri)
        }
        // Without LinkMovementMethod the link spans would not react to taps.
        detailText.movementMethod = LinkMovementMethod.getInstance()
        detailText.visibility = if (message.isEmpty()) GONE else VISIBLE
    }

    fun setText(text: String?) {
        messageText.text = text
        messageText.visibility = if (text.isNullOrEmpty()) GONE else VISIBLE
    }

    fun setTextColor(@ColorInt textColor: Int) {
        messageText.setTextColor(textColor)
    }

    private fun openUri(context: Context, uri: Uri) {
        ContextCompat.startActivity(context, Intent(Intent.ACTION_VIEW, uri), null)
    }

}
