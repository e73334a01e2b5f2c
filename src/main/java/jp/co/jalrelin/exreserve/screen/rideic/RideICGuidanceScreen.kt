package jp.co.jalrelin.exreserve.screen.rideic

import jp.co.jalrelin.exreserve.model.navigation.ParsedPage
import jp.co.jalrelin.exreserve.repository.LocalizeMessageRepository
import jp.co.jalrelin.exreserve.screen.NormalScreen
import jp.co.jalrelin.exreserve.screen.Screen
import jp.co.jalrelin.exreserve.screen.ScreenParser

/**
 * IC乗車の案内画面: shown instead of the specification when the reservation has no IC ride yet.
 * Its text is the page's caption.
 */
class RideICGuidanceScreen(page: ParsedPage, localizeMessageRepository: LocalizeMessageRepository) :
    NormalScreen(page, localizeMessageRepository) {

    /**
     * Parser.
     */
    class Parser : ScreenParser() {
        override fun parse(page: ParsedPage, localizeMessageRepository: LocalizeMessageRepository): Screen =
            RideICGuidanceScreen(page, localizeMessageRepository)
    }
}
