package jp.co.jalrelin.exreserve.screen.reserve

import jp.co.jalrelin.exreserve.model.navigation.ParsedPage
import jp.co.jalrelin.exreserve.repository.LocalizeMessageRepository
import jp.co.jalrelin.exreserve.screen.Screen
import jp.co.jalrelin.exreserve.screen.ScreenParser

/** RSWP250A111: the fee and amount of the chosen part, confirmed with the member's password. */
class RefundPartConfirmScreen(page: ParsedPage, repository: LocalizeMessageRepository) : RefundScreen(page, repository) {
    class Parser : ScreenParser() {
        override fun parse(page: ParsedPage, localizeMessageRepository: LocalizeMessageRepository): Screen =
            RefundPartConfirmScreen(page, localizeMessageRepository)
    }
}
