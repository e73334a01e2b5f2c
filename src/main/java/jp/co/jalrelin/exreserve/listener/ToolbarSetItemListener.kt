package jp.co.jalrelin.exreserve.listener

import jp.co.jalrelin.exreserve.model.Caption

/**
 * Lets a fragment set the item its host shows in the toolbar: the caption of the current search,
 * whose icon opens its detail, or nothing.
 */
interface ToolbarSetItemListener {
    /**
     * A valid caption shows the icon; an invalid one hides it.
     */
    fun onCaptionChanged(caption: Caption)

    fun hideEquipmentImage()
}
