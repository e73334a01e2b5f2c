package jp.co.jalrelin.exreserve.model

import android.content.Context
import java.io.Serializable
import java.util.Locale
import jp.co.jalrelin.exreserve.or.R

/**
 * グリーンプログラム: the member's point standing, as the menu reports it.
 */
sealed class GreenProgram : Serializable {
    /** A member of the program, with the points held. */
    data class HasPoint(val point: Point) : GreenProgram()

    /** Not a member of the program. */
    object NoPoint : GreenProgram() {
        private fun readResolve(): Any = NoPoint
    }
}

/**
 * Fills the point_format_non_pt string resource with the point value.
 */
fun Point.formatPoint(context: Context) =
    context.getString(R.string.point_format_non_pt).format(Locale.ENGLISH, this.value)
