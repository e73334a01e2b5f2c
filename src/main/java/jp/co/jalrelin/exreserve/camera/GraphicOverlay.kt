package jp.co.jalrelin.exreserve.camera

import android.graphics.Rect

/**
 * The frame a card is held in while the camera reads it, drawn over the preview.
 */
object GraphicOverlay {

    /** Width over height of a payment or IC card (85.60 mm x 53.98 mm). */
    private const val CARD_ASPECT_RATIO = 85.60f / 53.98f

    /** The frame leaves this share of the view's width (or height) free around it. */
    private const val FRAME_SCALE = 0.9f

    /**
     * The card-shaped frame centred in a view of the given size, as large as fits within 90% of it.
     * Example: a 1000 x 2000 view gives a 900 x 567 frame at (50, 716)-(950, 1283).
     */
    fun calculateFrameRect(width: Int, height: Int): Rect {
        var frameWidth = width * FRAME_SCALE
        var frameHeight = frameWidth / CARD_ASPECT_RATIO
        if (frameHeight > height * FRAME_SCALE) {
            frameHeight = height * FRAME_SCALE
            frameWidth = frameHeight * CARD_ASPECT_RATIO
        }
        val left = ((width - frameWidth) / 2).toInt()
        val top = ((height - frameHeight) / 2).toInt()
        return Rect(left, top, left + frameWidth.toInt(), top + frameHeight.toInt())
    }
}
