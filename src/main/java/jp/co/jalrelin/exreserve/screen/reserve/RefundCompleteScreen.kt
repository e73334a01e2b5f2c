/*
 * Adds only a Parser to RefundScreen, so the complete page shows the amounts and messages that the
 * base class reads from totalInformation.
 */
package jp.co.jalrelin.exreserve.screen.reserve

import jp.co.jalrelin.exreserve.model.navigation.ParsedPage
import jp.co.jalrelin.exreserve.repository.LocalizeMessageRepository
import jp.co.jalrelin.exreserve.screen.Screen
import jp.co.jalrelin.exreserve.screen.ScreenParser

/** RSWP250A103: the refund is done. */
class RefundCompleteScreen(page: ParsedPage, repository: LocalizeMessageRepository) : RefundScreen(page, repository) {
    class Parser : ScreenParser() {
        override fun parse(page: ParsedPage, localizeMessageRepository: LocalizeMessageRepository): Screen =
            RefundCompleteScreen(page, localizeMessageRepository)
    }
}
