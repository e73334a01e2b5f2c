package jp.co.jalrelin.exreserve.model.enums

import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import jp.co.jalrelin.exreserve.or.R

/**
 * How ActionBarManager sets up a screen's action bar: the home (up) icon, if any, and a custom
 * layout, if any. NO_DRAWER is for screens that give no way back through the bar.
 */
enum class ActionBarStyle(
    @DrawableRes val homeIconResId: Int?,
    @LayoutRes val customViewLayoutId: Int?
) {
    NORMAL(R.drawable.ic_action_bar_home, null),
    NO_DRAWER(null, null)
}
