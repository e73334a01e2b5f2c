/*
 * Holds one train-list row with its trains, flags and actions; localizing the row localizes only
 * its trains.
 */
package jp.co.jalrelin.exreserve.model

import java.io.Serializable
import jp.co.jalrelin.exreserve.localize.Localizable
import jp.co.jalrelin.exreserve.localize.LocalizeConverter
import jp.co.jalrelin.exreserve.model.action.Action

/**
 * 列車一覧の1行：乗り継ぎを含む列車（最大3本）と、その行を選ぶアクション。
 */
class TrainListResult(
    val trainList: List<Train>,
    val isDiscounted: Boolean,
    val action: Action,
    val hasTrainDelayed: Boolean,
    val transferTimeGuideMessage: String,
    val transferChangeAction: Action? = null,
    val isSearchFoldingDisp: Int? = null
) : Localizable, Serializable {

    override fun localize(converter: LocalizeConverter) {
        // The guide message and actions stay as given; only each Train's own localize runs,
        // changing the list's items in place.
        trainList.forEach { it.localize(converter) }
    }
}
