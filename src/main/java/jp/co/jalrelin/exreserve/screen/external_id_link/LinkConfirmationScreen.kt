/*
 * Wraps a parsed page into the terms confirmation screen; the Parser only calls the constructor,
 * which reads the terms eagerly, so a page without them fails while it is being parsed.
 */
package jp.co.jalrelin.exreserve.screen.external_id_link

import jp.co.jalrelin.exreserve.model.TermsLinkList
import jp.co.jalrelin.exreserve.model.navigation.ParsedPage
import jp.co.jalrelin.exreserve.model.retrofit.response.ExternalIdLinkApiResponse
import jp.co.jalrelin.exreserve.repository.LocalizeMessageRepository
import jp.co.jalrelin.exreserve.screen.NormalScreen
import jp.co.jalrelin.exreserve.screen.ScreenParser
import jp.co.jalrelin.exreserve.screen.registration.TermsAgreementScreen

/**
 * 外部サービス連携の確認画面: the terms to agree to before the service's sign-in page opens.
 */
class LinkConfirmationScreen(
    page: ParsedPage,
    localizeMessageRepository: LocalizeMessageRepository
) : NormalScreen(page, localizeMessageRepository) {

    /**
     * A response of another type and a missing agreementInfo both reach the throw, because the
     * safe cast gives null in either case; the links and the guide message come from the helper
     * shared with TermsAgreementScreen.
     */
    val termsLinkList: TermsLinkList = TermsAgreementScreen.createTermsLinkList(
        (page.apiResponse as? ExternalIdLinkApiResponse)?.agreementInfo
            ?: throw IllegalArgumentException("agreementInfo is null"),
        localizeMessageRepository
    )

    class Parser : ScreenParser() {
        override fun parse(page: ParsedPage, localizeMessageRepository: LocalizeMessageRepository): LinkConfirmationScreen {
            return LinkConfirmationScreen(page, localizeMessageRepository)
        }
    }
}
