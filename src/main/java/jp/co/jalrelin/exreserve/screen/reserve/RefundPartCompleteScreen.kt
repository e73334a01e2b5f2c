/*
 * Adds only a Parser to RefundScreen, so the part refund complete page shows the amounts and
 * messages that the base class reads from totalInformation.
 */
package jp.co.jalrelin.exreserve.screen.reserve

import jp.co.jalrelin.exreserve.model.navigation.ParsedPage
import jp.co.jalrelin.exreserve.repository.LocalizeMessageRepository
import jp.co.jalrelin.exreserve.screen.Screen
import jp.co.jalrelin.exreserve.screen.ScreenParser

/** RSWP250A112: the part refund is done. */
class RefundPartCompleteScreen(page: ParsedPage, repository: LocalizeMessageRepository) : RefundScreen(page, repository) {
    class Parser : ScreenParser() {
        override fun parse(page: ParsedPage, localizeMessageRepository: LocalizeMessageRepository): Screen =
            RefundPartCompleteScreen(page, localizeMessageRepository)
    }
}
