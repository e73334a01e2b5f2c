/*
 * Holds the message for the no-vacant-seat page. The key comes from a NewReserveApiResponse's
 * productInformation and is looked up once, when the screen is built.
 */
package jp.co.jalrelin.exreserve.screen.reserve

import jp.co.jalrelin.exreserve.model.LocalizeMessage
import jp.co.jalrelin.exreserve.model.navigation.ParsedPage
import jp.co.jalrelin.exreserve.model.retrofit.response.NewReserveApiResponse
import jp.co.jalrelin.exreserve.repository.LocalizeMessageRepository
import jp.co.jalrelin.exreserve.screen.NormalScreen
import jp.co.jalrelin.exreserve.screen.Screen
import jp.co.jalrelin.exreserve.screen.ScreenParser

/**
 * 空席なし (RSWP200A809 / RSWP240A809): the chosen seats are gone; the held message tells what to
 * do instead.
 */
class SeatNoVacantScreen(
    page: ParsedPage,
    localizeMessageRepository: LocalizeMessageRepository
) : NormalScreen(page, localizeMessageRepository) {

    class Parser : ScreenParser() {
        override fun parse(page: ParsedPage, localizeMessageRepository: LocalizeMessageRepository): Screen =
            SeatNoVacantScreen(page, localizeMessageRepository)
    }

    /**
     * Because of the as? cast, a response of another type or a missing productInformation hands
     * findMessage a null key rather than throwing.
     */
    val message: LocalizeMessage = localizeMessageRepository.findMessage(
        (page.apiResponse as? NewReserveApiResponse)?.productInformation?.onHoldMessage
    )
}
