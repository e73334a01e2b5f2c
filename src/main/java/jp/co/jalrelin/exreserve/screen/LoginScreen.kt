package jp.co.jalrelin.exreserve.screen

import jp.co.jalrelin.exreserve.model.navigation.ParsedPage
import jp.co.jalrelin.exreserve.repository.LocalizeMessageRepository

/**
 * The server's login page (PageType.LOGIN), where back to login and logout end; the form itself
 * is the app's LoginFragment, so the page carries nothing more.
 */
class LoginScreen(
    page: ParsedPage,
    localizeMessageRepository: LocalizeMessageRepository
) : NormalScreen(page, localizeMessageRepository) {

    class Parser : ScreenParser() {
        override fun parse(page: ParsedPage, localizeMessageRepository: LocalizeMessageRepository): Screen {
            return LoginScreen(page, localizeMessageRepository)
        }
    }
}
