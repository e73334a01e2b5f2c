package jp.co.jalrelin.exreserve.extension

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import jp.co.jalrelin.exreserve.model.ActionBarEditable
import jp.co.jalrelin.exreserve.model.enums.ActionBarStyle

/**
 * Applies the style and title to the hosting activity's action bar through its ActionBarManager.
 * A host that does not edit its action bar is left as it is.
 */
fun Fragment.setupActionBar(style: ActionBarStyle, title: String, isBackRequested: Boolean = true) {
    val host = activity
    if (host is AppCompatActivity && host is ActionBarEditable) {
        host.actionBarManager.applyStyleSimple(host.supportActionBar, style, title, isBackRequested)
    }
}
