/*
 * Wraps a parsed page into the provisional registration complete screen; it adds no fields and
 * reads nothing from the response, and the Parser only calls the constructor.
 */
package jp.co.jalrelin.exreserve.screen.registration

import jp.co.jalrelin.exreserve.model.navigation.ParsedPage
import jp.co.jalrelin.exreserve.repository.LocalizeMessageRepository
import jp.co.jalrelin.exreserve.screen.NormalScreen
import jp.co.jalrelin.exreserve.screen.ScreenParser

/**
 * 仮登録完了画面（EXPRESS / J_WEST）。本登録はメールのリンクから行う。
 */
class RegisterTemporaryScreen(
    page: ParsedPage,
    localizeMessageRepository: LocalizeMessageRepository
) : NormalScreen(page, localizeMessageRepository) {

    class Parser : ScreenParser() {
        override fun parse(page: ParsedPage, localizeMessageRepository: LocalizeMessageRepository): RegisterTemporaryScreen {
            return RegisterTemporaryScreen(page, localizeMessageRepository)
        }
    }
}
