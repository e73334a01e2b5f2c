/*
 * Presents the agreement page, collecting terms links and a guide message from the authentication
 * or sign-up response at construction. Foreign builds get an empty list without reading the
 * response. Any other build requires agreement info with a link list, or construction fails. The
 * companion builds a fixed authentication action with login mode 1 that needs no screen instance.
 */
package jp.co.jalrelin.exreserve.screen

import jp.co.jalrelin.exreserve.model.TermsInfo
import jp.co.jalrelin.exreserve.model.TermsLinkList
import jp.co.jalrelin.exreserve.model.action.Action
import jp.co.jalrelin.exreserve.model.config.Binary
import jp.co.jalrelin.exreserve.model.navigation.ParsedPage
import jp.co.jalrelin.exreserve.model.retrofit.request.AuthApiRequest
import jp.co.jalrelin.exreserve.model.retrofit.response.AuthApiResponse
import jp.co.jalrelin.exreserve.model.retrofit.response.SignUpApiResponse
import jp.co.jalrelin.exreserve.model.retrofit.response.parameter.AgreementInfo
import jp.co.jalrelin.exreserve.repository.LocalizeMessageRepository

/**
 * 同意事項表示画面
 */
class UnAgreeMemberScreen(
    page: ParsedPage,
    localizeMessageRepository: LocalizeMessageRepository
) : NormalScreen(page, localizeMessageRepository) {
    /**
     * 規約リンクリスト、その他付属情報をもつコレクション
     */
    val termsLinkList: TermsLinkList = createTermsLinkList(page, localizeMessageRepository)

    /**
     * Create the terms link list from the agreement info in the response
     */
    private fun createTermsLinkList(
        page: ParsedPage,
        localizeMessageRepository: LocalizeMessageRepository
    ): TermsLinkList {
        // This check runs before the response is read, so foreign builds never reach the exception
        // below.
        if (Binary.isForeign()) {
            // external version does not have agreement link
            return TermsLinkList(listOf())
        }


        val apiResponse = page.apiResponse

        // Only AuthApiResponse and SignUpApiResponse carry agreement info; any other response
        // leaves this null and leads to the exception below.
        var agreementInfoElem: AgreementInfo? = null
        if (apiResponse is AuthApiResponse) {
            agreementInfoElem = (page.apiResponse as AuthApiResponse).agreementInfo
        } else if (apiResponse is SignUpApiResponse) {
            agreementInfoElem = (page.apiResponse as SignUpApiResponse).agreementInfo
        }


        // Throws when the agreement info or its link list is missing, which makes the constructor
        // itself fail; an empty link list still succeeds with no links.
        agreementInfoElem?.agreementLinkList?.let {
            val message = localizeMessageRepository.findMessage(agreementInfoElem.agreementGuideMessage)
            // Each link becomes a TermsInfo of its name and link, keeping the response's order.
            val infoList = it.map { link ->
                TermsInfo(
                        link.agreementLinkName,
                        link.agreementLink
                )
            }

            return TermsLinkList(infoList, message)
        } ?: throw IllegalArgumentException("agreementInfo is null")
    }

    companion object {
        /**
         * Always builds an AuthApiRequest for RSWP100A410 with loginMode set to 1, independent of
         * any page.
         */
        fun createAction(): Action {
            val apiRequest =
                AuthApiRequest("RSWP100A410", "RSWP100AIDA410").apply {
                    loginMode = 1
                }
            return Action(apiRequest)
        }
    }
}
