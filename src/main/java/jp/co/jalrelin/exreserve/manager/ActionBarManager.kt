package jp.co.jalrelin.exreserve.manager

import android.content.Context
import android.view.Gravity
import android.view.View
import androidx.appcompat.app.ActionBar
import androidx.appcompat.widget.Toolbar
import jp.co.jalrelin.exreserve.model.enums.ActionBarStyle

@Suppress("unused")
class ActionBarManager(context: Context) {
    /**
     * Holds the last style applied; it is left as is when applyStyle gets a null bar.
     */
    private var style: ActionBarStyle? = null

    /**
     * Apply a style to the action bar.
     *
     * @param bar Target action bar.
     * @param theme Style to apply.
     * @param title Title text.
     * @param subTitle Subtitle text.
     * @param isBackRequested Whether a back action is requested.
     * @param customView Custom view shown in the action bar.
     */
    fun applyStyle(bar: ActionBar?, theme: ActionBarStyle, title: String?, subTitle: String?, isBackRequested: Boolean, customView: View? = null) {
        // A null bar is a no-op.
        bar?.let {
            style = theme


            // The flag follows whether the style has a home icon, and the icon id is applied only
            // when one is set.
            it.setDisplayHomeAsUpEnabled(theme.homeIconResId != null)
            theme.homeIconResId?.let { left -> it.setHomeAsUpIndicator(left) }

            it.setDisplayShowTitleEnabled(title != null)
            // The title is applied only when non-null.
            title?.let { title -> it.setTitle(title) }

            // Unlike the title, the subtitle is passed on even when null.
            it.setSubtitle(subTitle)

            // A given custom view takes precedence over the style's custom layout
            it.setDisplayShowCustomEnabled(theme.customViewLayoutId != null || customView != null)
            // A given view is sized to wrap content; a style layout is also wrap content,
            // centered.
            if (customView != null) {
                it.setCustomView(customView, ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT))
            } else {
                theme.customViewLayoutId?.let { right ->
                    it.setCustomView(right)
                    it.customView.layoutParams = Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.WRAP_CONTENT, Gravity.CENTER)
                }
            }

        }
    }

    /**
     * Same as applyStyle with no subtitle and no custom view, so a style's custom layout still
     * applies.
     */
    fun applyStyleSimple(bar: ActionBar?, theme:ActionBarStyle, title: String?, isBackRequested: Boolean){
        applyStyle(bar, theme, title, null, isBackRequested, null)
    }

}
