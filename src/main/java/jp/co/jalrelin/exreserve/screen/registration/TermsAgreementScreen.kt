/*
 * Builds the sign-up terms screen from a SignUpApiResponse. The constructor converts its
 * agreementInfo through the companion helper, and getTermsLinkList hands the result out.
 * LinkConfirmationScreen and RegisterUserInformationScreen call the same helper, so changing it
 * also changes the terms on those screens.
 */
package jp.co.jalrelin.exreserve.screen.registration

import jp.co.jalrelin.exreserve.model.TermsInfo
import jp.co.jalrelin.exreserve.model.TermsLinkList
import jp.co.jalrelin.exreserve.model.navigation.ParsedPage
import jp.co.jalrelin.exreserve.model.retrofit.response.SignUpApiResponse
import jp.co.jalrelin.exreserve.model.retrofit.response.parameter.AgreementInfo
import jp.co.jalrelin.exreserve.repository.LocalizeMessageRepository
import jp.co.jalrelin.exreserve.screen.NormalScreen
import jp.co.jalrelin.exreserve.screen.ScreenParser

/**
 * 会員登録の規約同意画面
 */
class TermsAgreementScreen(
    page: ParsedPage,
    localizeMessageRepository: LocalizeMessageRepository
) : NormalScreen(page, localizeMessageRepository) {

    /**
     * Throws IllegalArgumentException when the response is not a SignUpApiResponse or has no
     * agreementInfo; because the Parser builds the screen directly, the failure shows up at parse
     * time.
     */
    private val termsLinkList: TermsLinkList = createTermsLinkList(
        (page.apiResponse as? SignUpApiResponse)?.agreementInfo
            ?: throw IllegalArgumentException("agreementInfo is null"),
        localizeMessageRepository
    )

    fun getTermsLinkList(): TermsLinkList = termsLinkList

    class Parser : ScreenParser() {
        override fun parse(page: ParsedPage, localizeMessageRepository: LocalizeMessageRepository): TermsAgreementScreen {
            return TermsAgreementScreen(page, localizeMessageRepository)
        }
    }

    companion object {
        /**
         * The agreement links in response order, with the guide message looked up in the
         * repository. A missing link list gives an empty list.
         */
        internal fun createTermsLinkList(
            agreementInfo: AgreementInfo,
            localizeMessageRepository: LocalizeMessageRepository
        ): TermsLinkList = TermsLinkList(
            agreementInfo.agreementLinkList.orEmpty().map { TermsInfo(it.agreementLinkName, it.agreementLink) },
            localizeMessageRepository.findMessage(agreementInfo.agreementGuideMessage)
        )
    }
}
