package jp.co.jalrelin.exreserve.util

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.skydoves.balloon.ArrowOrientation
import com.skydoves.balloon.Balloon
import com.skydoves.balloon.OnBalloonClickListener

object BalloonUtils {
    /**
     * A tutorial balloon with the text, its arrow on the given side at arrowPosition (0 to 1 along
     * the balloon), dismissed with the lifecycle owner.
     */
    fun createBalloon(
        context: Context,
        text: String,
        clickListener: OnBalloonClickListener,
        lifecycleOwner: LifecycleOwner,
        arrowOrientation: ArrowOrientation,
        arrowPosition: Float
    ): Balloon = Balloon.Builder(context)
        .setText(text)
        .setArrowOrientation(arrowOrientation)
        .setArrowPosition(arrowPosition)
        .setLifecycleOwner(lifecycleOwner)
        .setOnBalloonClickListener(clickListener)
        .build()
}
