/*
 * Adds no members to AuthInputOnetimeScreen, so it behaves exactly as that screen but is a
 * distinct type.
 */
package jp.co.jalrelin.exreserve.screen

import jp.co.jalrelin.exreserve.model.navigation.ParsedPage
import jp.co.jalrelin.exreserve.repository.LocalizeMessageRepository

/**
 * SMS で送った認証番号の入力画面
 */
class AuthSmsAuthenticationScreen(
    page: ParsedPage,
    localizeMessageRepository: LocalizeMessageRepository
) : AuthInputOnetimeScreen(page, localizeMessageRepository) {

    /**
     * Builds this screen from whatever page it is given, without any check of its own.
     */
    class Parser : ScreenParser() {
        override fun parse(page: ParsedPage, localizeMessageRepository: LocalizeMessageRepository): Screen {
            return AuthSmsAuthenticationScreen(page, localizeMessageRepository)
        }
    }
}
