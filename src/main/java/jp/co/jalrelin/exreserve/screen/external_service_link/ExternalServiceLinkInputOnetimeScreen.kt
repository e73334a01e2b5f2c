/*
 * Screen that prompts for the two-step authentication code while linking an external ID. On
 * construction it reads the confirmation-number notice type from the page's external-ID-link
 * response and turns it into a TwoFactorAuthenticationMethod. The companion builds link Actions
 * without needing a screen instance: a default action, one chosen by isSmartEx, and one that also
 * carries the entered number. Every action uses the same control identifier and varies only in the
 * other two identifiers.
 */
package jp.co.jalrelin.exreserve.screen.external_service_link

import jp.co.jalrelin.exreserve.model.action.Action
import jp.co.jalrelin.exreserve.model.enums.TwoFactorAuthenticationMethod
import jp.co.jalrelin.exreserve.model.navigation.ParsedPage
import jp.co.jalrelin.exreserve.model.retrofit.request.ExternalIdLinkApiRequest
import jp.co.jalrelin.exreserve.model.retrofit.response.ExternalIdLinkApiResponse
import jp.co.jalrelin.exreserve.repository.LocalizeMessageRepository
import jp.co.jalrelin.exreserve.screen.NormalScreen
import jp.co.jalrelin.exreserve.screen.ScreenParser

/**
 * 2段階認証の入力を促す画面です。
 */
class ExternalServiceLinkInputOnetimeScreen(
    page: ParsedPage,
    localizeMessageRepository: LocalizeMessageRepository
) : NormalScreen(page, localizeMessageRepository) {
    /**
     * This is fixed at construction, so the screen reflects the notice type in the response it was
     * parsed from.
     */
    val authenticationMethod: TwoFactorAuthenticationMethod

    init {
        // The unchecked cast throws if the page holds any other response type, so this screen can
        // only be parsed from an external-ID-link response.
        val response = page.apiResponse as ExternalIdLinkApiResponse
        // When confirmationNumberBtnCtrlInfo is absent, the safe call passes null to
        // fromNoticeType, and the method chosen then depends entirely on how that function handles
        // null.
        authenticationMethod = TwoFactorAuthenticationMethod.fromNoticeType(response.confirmationNumberBtnCtrlInfo?.confirmNumberNoticeType)
    }

    class Parser : ScreenParser() {
        override fun parse(page: ParsedPage, localizeMessageRepository: LocalizeMessageRepository): ExternalServiceLinkInputOnetimeScreen {
            return ExternalServiceLinkInputOnetimeScreen(page, localizeMessageRepository)
        }
    }

    companion object {
        /**
         * This sends no confirmation number, and its second identifier matches the smart-EX branch
         * of buildLinkAction while its third identifier differs.
         */
        fun buildDefaultLinkAction(): Action {
            return Action(
                apiRequest = ExternalIdLinkApiRequest(
                    "RSWP380Control",
                    "RSWP380A825",
                    "RSWP380AIDA826"
                )
            )
        }

        fun buildLinkAction(isSmartEx: Boolean): Action {
            // isSmartEx selects both the second and third identifiers, and neither branch attaches
            // a confirmation number.
            return if (isSmartEx) {
                Action(
                    apiRequest = ExternalIdLinkApiRequest(
                        "RSWP380Control",
                        "RSWP380A825",
                        "RSWP380AIDA612"
                    )
                )
            } else {
                Action(
                    apiRequest = ExternalIdLinkApiRequest(
                        "RSWP380Control",
                        "RSWP380A820",
                        "RSWP380AIDA602"
                    )
                )
            }
        }

        /**
         * 2段階認証の次へ処理をします
         *
         * @param number 確認番号
         * @param isSmartEx スマートEXかどうか
         */
        fun buildLinkActionWithNumber(number: String, isSmartEx: Boolean): Action {
            // Each branch keeps the same second identifier as the matching branch of
            // buildLinkAction, uses its own third identifier, and sets confirmationNumber through
            // apply.
            return if (isSmartEx) Action(
                apiRequest = ExternalIdLinkApiRequest(
                    "RSWP380Control",
                    "RSWP380A825",
                    "RSWP380AIDA613"
                ).apply { confirmationNumber = number }
            ) else Action(
                apiRequest = ExternalIdLinkApiRequest(
                    "RSWP380Control",
                    "RSWP380A820",
                    "RSWP380AIDA603"
                ).apply { confirmationNumber = number }
            )
        }
    }
}
