/*
 * Adds only a Parser to RefundScreen; the per-way cancellation fees it shows come from the base
 * class's wayCancelFees, in server order.
 */
package jp.co.jalrelin.exreserve.screen.reserve

import jp.co.jalrelin.exreserve.model.navigation.ParsedPage
import jp.co.jalrelin.exreserve.repository.LocalizeMessageRepository
import jp.co.jalrelin.exreserve.screen.Screen
import jp.co.jalrelin.exreserve.screen.ScreenParser

/** RSWP250A101: the fee the refund of the whole reservation costs. */
class RefundFeeConfirmScreen(page: ParsedPage, repository: LocalizeMessageRepository) : RefundScreen(page, repository) {
    class Parser : ScreenParser() {
        override fun parse(page: ParsedPage, localizeMessageRepository: LocalizeMessageRepository): Screen =
            RefundFeeConfirmScreen(page, localizeMessageRepository)
    }
}
