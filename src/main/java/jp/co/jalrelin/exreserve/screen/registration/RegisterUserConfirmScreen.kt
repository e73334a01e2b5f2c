/*
 * Wraps a parsed page into the registration confirm screen; it adds no fields and reads nothing
 * from the response, and the Parser only calls the constructor.
 */
package jp.co.jalrelin.exreserve.screen.registration

import jp.co.jalrelin.exreserve.model.navigation.ParsedPage
import jp.co.jalrelin.exreserve.repository.LocalizeMessageRepository
import jp.co.jalrelin.exreserve.screen.NormalScreen
import jp.co.jalrelin.exreserve.screen.ScreenParser

/**
 * 会員登録の確認画面。登録要求がここへ進めば登録は受け付けられている。
 */
class RegisterUserConfirmScreen(
    page: ParsedPage,
    localizeMessageRepository: LocalizeMessageRepository
) : NormalScreen(page, localizeMessageRepository) {

    class Parser : ScreenParser() {
        override fun parse(page: ParsedPage, localizeMessageRepository: LocalizeMessageRepository): RegisterUserConfirmScreen {
            return RegisterUserConfirmScreen(page, localizeMessageRepository)
        }
    }
}
