package jp.co.jalrelin.exreserve.activity

import io.reactivex.rxjava3.functions.Function
import jp.co.jalrelin.exreserve.screen.NormalScreen
import jp.co.jalrelin.exreserve.screen.preorder.PreOrderAdvanceInformationScreen

/**
 * Used on the group NormalGroupConverter keys true, which holds only pre-order advance screens.
 * Any other screen throws ClassCastException.
 */
internal class GroupedNormalMapper : Function<NormalScreen, PreOrderAdvanceInformationScreen> {
    override fun apply(it: NormalScreen): PreOrderAdvanceInformationScreen = it as PreOrderAdvanceInformationScreen
}
