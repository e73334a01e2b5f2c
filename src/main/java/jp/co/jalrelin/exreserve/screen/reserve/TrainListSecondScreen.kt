/*
 * Second-stage train list that reuses TrainListScreen's parsing, flags and guide texts but changes
 * what selecting a row does. TrainListScreen's init calls the open createTrainResult, so this
 * override builds every row of this screen. Each row's action comes from buildSecondSelectAction
 * instead of the base select action. Paging, refresh and search actions are inherited unchanged.
 */
package jp.co.jalrelin.exreserve.screen.reserve

import jp.co.jalrelin.exreserve.extension.toBoolean
import jp.co.jalrelin.exreserve.model.TrainListResult
import jp.co.jalrelin.exreserve.model.action.Action
import jp.co.jalrelin.exreserve.model.navigation.ParsedPage
import jp.co.jalrelin.exreserve.model.retrofit.request.ModifyReserveApiRequest
import jp.co.jalrelin.exreserve.model.retrofit.request.NewReserveApiRequest
import jp.co.jalrelin.exreserve.model.retrofit.response.parameter.InquireTransactionResult
import jp.co.jalrelin.exreserve.repository.LocalizeMessageRepository
import jp.co.jalrelin.exreserve.screen.Screen
import jp.co.jalrelin.exreserve.screen.ScreenParser

open class TrainListSecondScreen(
    page: ParsedPage,
    localizeMessageRepository: LocalizeMessageRepository
) : TrainListScreen(page, localizeMessageRepository) {

    class Parser : ScreenParser() {
        override fun parse(page: ParsedPage, localizeMessageRepository: LocalizeMessageRepository): Screen {
            return TrainListSecondScreen(page, localizeMessageRepository)
        }
    }

    /**
     * Unlike the base version, it builds no transfer-change action and does not pass
     * isSearchFoldingDisp, leaving both to TrainListResult's defaults. It runs during the
     * superclass constructor, so it must not rely on state initialized by this class.
     */
    override fun createTrainResult(
        item: InquireTransactionResult.SearchList,
        index: Int
    ): TrainListResult {
        val discounted = item.discountFlg.toBoolean()
        val trains = buildTrainList(item)
        val suspension = hasDelayedTrain(item)
        val transferGuide = localizeMessageRepository.findMessage(item.transferGuideMessage).toLocalizedString()
        return TrainListResult(
            trainList = trains,
            isDiscounted = discounted,
            action = buildSecondSelectAction(index),
            hasTrainDelayed = suspension,
            transferTimeGuideMessage = transferGuide
        )
    }

    /**
     * Chooses the modify or new-reservation request by isRswp240Page and sends the row index as
     * selectedIndex. For example, the first row sends "0".
     */
    private fun buildSecondSelectAction(index: Int): Action {
        return if (isRswp240Page) {
            val route = ModifyReserveApiRequest(
                "RSWP240A207",
                "RSWP240AIDA447"
            )
            route.selectedIndex = "$index"
            Action(route)
        } else {
            val route = NewReserveApiRequest(
                "RSWP200A107",
                "RSWP200AIDA447"
            )
            route.selectedIndex = "$index"
            Action(route)
        }
    }
}
