/*
 * Adds only a Parser to RefundScreen; the confirmation page relies entirely on the paid amount,
 * fees, receipt and messages that the base class reads.
 */
package jp.co.jalrelin.exreserve.screen.reserve

import jp.co.jalrelin.exreserve.model.navigation.ParsedPage
import jp.co.jalrelin.exreserve.repository.LocalizeMessageRepository
import jp.co.jalrelin.exreserve.screen.Screen
import jp.co.jalrelin.exreserve.screen.ScreenParser

/** RSWP250A102: the last confirmation before the whole reservation is refunded. */
class RefundConfirmScreen(page: ParsedPage, repository: LocalizeMessageRepository) : RefundScreen(page, repository) {
    class Parser : ScreenParser() {
        override fun parse(page: ParsedPage, localizeMessageRepository: LocalizeMessageRepository): Screen =
            RefundConfirmScreen(page, localizeMessageRepository)
    }
}
