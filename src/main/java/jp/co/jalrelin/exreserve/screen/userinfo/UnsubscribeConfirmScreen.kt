/*
 * Confirmation screen shown before unsubscribing. It turns the response's note into a localized
 * message on first request, and its companion builds the unsubscribe request for a credential
 * type. EXPRESS_RESERVE and J_WEST share one request, and SMART_EX has its own.
 */
package jp.co.jalrelin.exreserve.screen.userinfo

import jp.co.jalrelin.exreserve.model.action.Action
import jp.co.jalrelin.exreserve.model.enums.CredentialType
import jp.co.jalrelin.exreserve.model.navigation.ParsedPage
import jp.co.jalrelin.exreserve.model.retrofit.request.ModifyCustomerApiRequest
import jp.co.jalrelin.exreserve.repository.LocalizeMessageRepository
import jp.co.jalrelin.exreserve.screen.NormalScreen
import jp.co.jalrelin.exreserve.screen.ScreenParser

class UnsubscribeConfirmScreen(
    page: ParsedPage,
    localizeMessageRepository: LocalizeMessageRepository,
) : NormalScreen(page, localizeMessageRepository) {

    /**
     * Lazy, so the repository lookup runs on the first getNoteMessage call and the result is
     * reused after that.
     */
    private val noteMessageText by lazy { buildNoteMessage(localizeMessageRepository, page) }
    private fun buildNoteMessage(
        localizeMessageRepository: LocalizeMessageRepository,
        page: ParsedPage
    ): String {
        // The note is passed as-is, including null when the page has no API response.
        return localizeMessageRepository
            .findMessage(page.apiResponse?.note)
            .toLocalizedString()
    }

    fun getNoteMessage() = noteMessageText

    companion object {
        /**
         * 退会実行アクション作成
         * @param credentialType CredentialType
         * @return Action
         */
        fun createUnsubscribeAction(credentialType: CredentialType): Action {
            // The when is used as the return value, so it must cover every CredentialType; adding
            // a constant to that enum breaks compilation until this when gets a branch for it.
            return when (credentialType) {
                CredentialType.EXPRESS_RESERVE, CredentialType.J_WEST -> {
                    Action(ModifyCustomerApiRequest("RSWP350A201", "RSWP350AIDA017"))
                }
                CredentialType.SMART_EX -> {
                    Action(ModifyCustomerApiRequest("RSWP350A211", "RSWP350AIDA027"))
                }
            }
        }
    }

    class Parser : ScreenParser() {
        override fun parse(
            page: ParsedPage,
            localizeMessageRepository: LocalizeMessageRepository
        ): UnsubscribeConfirmScreen {
            return UnsubscribeConfirmScreen(page, localizeMessageRepository)
        }
    }
}
