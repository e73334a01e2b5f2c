/*
 * Holds the round-trip caution shown on the round-trip confirmation page. The message key is read
 * from a NewReserveApiResponse's totalInformation and looked up once, at construction.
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
 * 往復確認 (RSWP250A104): a round trip refunds or changes both ways together; the caution says so.
 */
class RoundTripConfirmScreen(
    page: ParsedPage,
    localizeMessageRepository: LocalizeMessageRepository
) : NormalScreen(page, localizeMessageRepository) {

    class Parser : ScreenParser() {
        override fun parse(page: ParsedPage, localizeMessageRepository: LocalizeMessageRepository): Screen =
            RoundTripConfirmScreen(page, localizeMessageRepository)
    }

    /**
     * Because of the as? cast, a response of another type or a missing totalInformation hands
     * findMessage a null key instead of failing construction.
     */
    val message: LocalizeMessage = localizeMessageRepository.findMessage(
        (page.apiResponse as? NewReserveApiResponse)?.totalInformation?.roundTripCautionMessage
    )
}
