package jp.co.jalrelin.exreserve.model

import android.content.Context
import java.util.Locale
import jp.co.jalrelin.exreserve.or.R

/**
 * Fills the point_format_non_pt string resource with the point value.
 */
fun Point.formatPoint(context: Context) =
    context.getString(R.string.point_format_non_pt).format(Locale.ENGLISH, this.value)
