/*
 * Wraps a parsed page into the IC card input screen of the sign-up flow; it adds no fields and
 * reads nothing from the response, and the Parser only calls the constructor.
 */
package jp.co.jalrelin.exreserve.screen.registration

import jp.co.jalrelin.exreserve.model.navigation.ParsedPage
import jp.co.jalrelin.exreserve.repository.LocalizeMessageRepository
import jp.co.jalrelin.exreserve.screen.NormalScreen
import jp.co.jalrelin.exreserve.screen.ScreenParser

/**
 * 会員登録の交通系ICカード入力画面。カード登録の次の段階。
 */
class RegisterUserICCardInputScreen(
    page: ParsedPage,
    localizeMessageRepository: LocalizeMessageRepository
) : NormalScreen(page, localizeMessageRepository) {

    class Parser : ScreenParser() {
        override fun parse(page: ParsedPage, localizeMessageRepository: LocalizeMessageRepository): RegisterUserICCardInputScreen {
            return RegisterUserICCardInputScreen(page, localizeMessageRepository)
        }
    }
}
