package jp.co.jalrelin.exreserve.activity

import io.reactivex.rxjava3.functions.Function
import jp.co.jalrelin.exreserve.screen.Screen
import jp.co.jalrelin.exreserve.screen.preorder.PreOrderAdvanceInformationScreen

/**
 * Used on the group SearchGroupConverter keys true, which holds only pre-order advance screens.
 * Any other screen throws ClassCastException.
 */
internal class GroupedScreenMapper : Function<Screen, PreOrderAdvanceInformationScreen> {
    override fun apply(it: Screen): PreOrderAdvanceInformationScreen = it as PreOrderAdvanceInformationScreen
}
