package jp.co.jalrelin.exreserve.model

import androidx.fragment.app.Fragment
import jp.co.jalrelin.exreserve.manager.ActionBarManager

/**
 * An activity that styles its action bar through [actionBarManager]. Where its toolbar has an edit
 * label, the label follows the fragment shown; the fragments report themselves when they come to
 * the front.
 */
interface ActionBarEditable {
    var actionBarManager: ActionBarManager

    /**
     * Most of these activities have no edit label: for them the fragment coming to the front changes
     * nothing. The IC card lists override it.
     */
    fun updateToolbarEditLabel(fragment: Fragment) {
    }
}
