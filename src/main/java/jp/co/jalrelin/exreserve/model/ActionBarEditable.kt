package jp.co.jalrelin.exreserve.model

import androidx.fragment.app.Fragment
import jp.co.jalrelin.exreserve.manager.ActionBarManager

/**
 * An activity whose toolbar has an edit label that follows the fragment shown; the fragments report
 * themselves when they come to the front.
 */
interface ActionBarEditable {
    var actionBarManager: ActionBarManager

    /** Only the card list activities have an edit label; the other hosts have nothing to update. */
    fun updateToolbarEditLabel(fragment: Fragment) {}
}
