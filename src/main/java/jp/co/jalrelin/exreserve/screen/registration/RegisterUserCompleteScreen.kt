/*
 * Wraps the registration complete page's sign-up response into a screen that hands out the hashed
 * SMS address through a getter; the Parser only calls the constructor.
 */
package jp.co.jalrelin.exreserve.screen.registration

import jp.co.jalrelin.exreserve.model.navigation.ParsedPage
import jp.co.jalrelin.exreserve.model.retrofit.response.SignUpApiResponse
import jp.co.jalrelin.exreserve.repository.LocalizeMessageRepository
import jp.co.jalrelin.exreserve.screen.NormalScreen
import jp.co.jalrelin.exreserve.screen.ScreenParser

/**
 * 会員登録完了画面
 */
class RegisterUserCompleteScreen(
    page: ParsedPage,
    localizeMessageRepository: LocalizeMessageRepository
) : NormalScreen(page, localizeMessageRepository) {

    /**
     * The safe cast and the elvis turn a response of another type, or a missing address, into an
     * empty string, so the getter always returns a non-null String.
     */
    private val hashedSmsAddress: String =
        (page.apiResponse as? SignUpApiResponse)?.hashedSmsAddress ?: ""

    /**
     * The registered member's hashed SMS address for the install tracking; "" when the page has none.
     */
    fun getHashedSmsAddress(): String = hashedSmsAddress

    class Parser : ScreenParser() {
        override fun parse(page: ParsedPage, localizeMessageRepository: LocalizeMessageRepository): RegisterUserCompleteScreen {
            return RegisterUserCompleteScreen(page, localizeMessageRepository)
        }
    }
}
