/*
 * Compound button built from a bound layout: a text view with an image on each side, configured
 * from IconButton styled attributes at inflation and changeable afterwards through the text
 * property and the drawable setters. Click listeners go to the text view rather than to this
 * layout.
 */
package jp.co.jalrelin.exreserve.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import jp.co.jalrelin.exreserve.R.styleable
import jp.co.jalrelin.exreserve.databinding.ViewIconButtonBinding
import jp.co.jalrelin.exreserve.or.R

class IconButton @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val binding = ViewIconButtonBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Only pushes values to the text view. Text set from XML in init is written to the view
     * directly, so this property reads null until it is assigned in code.
     */
    var text: String? = null
        set(value) {
            field = value
            binding.iconButtonText.text = value
        }

    fun setDrawableStart(drawable: Drawable) {
        binding.iconButtonStartImage.setImageDrawable(drawable)
    }

    fun setDrawableEnd(drawable: Drawable) {
        binding.iconButtonEndImage.setImageDrawable(drawable)
    }

    /**
     * Overridden so the listener is attached to the inner text view instead of this container.
     */
    override fun setOnClickListener(listener: View.OnClickListener?) {
        binding.iconButtonText.setOnClickListener(listener)
    }

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.IconButton, 0, 0)

        // Attribute indices within the IconButton styleable
        binding.iconButtonText.apply {
            // Falls back to the dark_cerulean colour when the attribute is absent.
            setTextColor(typedArray.getColor(4, ContextCompat.getColor(context, R.color.dark_cerulean)))
            text = typedArray.getString(3)
            // The background tint is applied only when the attribute is present, leaving the
            // layout's own background otherwise.
            if (typedArray.hasValue(2))
                ViewCompat.setBackgroundTintList(this, typedArray.getColorStateList(2))
        }
        binding.iconButtonStartImage.setImageDrawable(typedArray.getDrawable(0))
        binding.iconButtonEndImage.setImageDrawable(typedArray.getDrawable(1))

        // A TypedArray must not be read after recycle, so every attribute is read before this
        // call.
        typedArray.recycle()
    }
}
