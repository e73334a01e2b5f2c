/*
 * Wraps the activation page's sign-up response into a screen that exposes the activated member's
 * id; the Parser only calls the constructor.
 */
package jp.co.jalrelin.exreserve.screen.registration

import jp.co.jalrelin.exreserve.model.navigation.ParsedPage
import jp.co.jalrelin.exreserve.model.retrofit.response.SignUpApiResponse
import jp.co.jalrelin.exreserve.repository.LocalizeMessageRepository
import jp.co.jalrelin.exreserve.screen.NormalScreen
import jp.co.jalrelin.exreserve.screen.ScreenParser

/**
 * 本登録完了画面（メールのリンクから会員を有効にした結果）
 */
class RegisterUserActivatedScreen(
    page: ParsedPage,
    localizeMessageRepository: LocalizeMessageRepository
) : NormalScreen(page, localizeMessageRepository) {

    /**
     * Id of the activated member, handed to the login screen; null when the page has none.
     */
    val activatedUser: String? = (page.apiResponse as? SignUpApiResponse)?.activatedUserId

    /**
     * A response of another type does not make parsing fail here; the safe cast only leaves
     * activatedUser null.
     */
    class Parser : ScreenParser() {
        override fun parse(page: ParsedPage, localizeMessageRepository: LocalizeMessageRepository): RegisterUserActivatedScreen {
            return RegisterUserActivatedScreen(page, localizeMessageRepository)
        }
    }
}
