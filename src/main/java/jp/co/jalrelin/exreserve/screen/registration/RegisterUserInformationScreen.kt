package jp.co.jalrelin.exreserve.screen.registration

import jp.co.jalrelin.exreserve.model.TermsLinkList
import jp.co.jalrelin.exreserve.model.navigation.ParsedPage
import jp.co.jalrelin.exreserve.model.retrofit.response.SignUpApiResponse
import jp.co.jalrelin.exreserve.repository.LocalizeMessageRepository
import jp.co.jalrelin.exreserve.screen.NormalScreen
import jp.co.jalrelin.exreserve.screen.ScreenParser

/**
 * 会員情報入力画面。登録要求の入力に誤りがあれば、サーバーの入力チェック結果を持って戻ってくる。
 */
class RegisterUserInformationScreen(
    page: ParsedPage,
    localizeMessageRepository: LocalizeMessageRepository
) : NormalScreen(page, localizeMessageRepository) {

    private val response = page.apiResponse as? SignUpApiResponse

    /**
     * The server's input check messages in the current language; empty when the input passed.
     */
    val errorMessages: List<String> = response?.inputErrorList.orEmpty()
        .map { localizeMessageRepository.findMessage(it).toLocalizedString() }

    /**
     * The terms shown before the form (SMART_EX sign-up); empty when the page carries none.
     */
    val termsLinkList: TermsLinkList = response?.agreementInfo
        ?.let { TermsAgreementScreen.createTermsLinkList(it, localizeMessageRepository) }
        ?: TermsLinkList(listOf())

    class Parser : ScreenParser() {
        override fun parse(page: ParsedPage, localizeMessageRepository: LocalizeMessageRepository): RegisterUserInformationScreen {
            return RegisterUserInformationScreen(page, localizeMessageRepository)
        }
    }
}
