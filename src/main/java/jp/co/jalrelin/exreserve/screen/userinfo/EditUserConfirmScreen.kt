/*
 * Confirmation screen for edited user details; it adds no state of its own, and its companion
 * builds the confirm request for the given credential type.
 */
package jp.co.jalrelin.exreserve.screen.userinfo

import jp.co.jalrelin.exreserve.model.action.Action
import jp.co.jalrelin.exreserve.model.enums.CredentialType
import jp.co.jalrelin.exreserve.model.navigation.ParsedPage
import jp.co.jalrelin.exreserve.model.retrofit.request.ModifyCustomerApiRequest
import jp.co.jalrelin.exreserve.repository.LocalizeMessageRepository
import jp.co.jalrelin.exreserve.screen.NormalScreen
import jp.co.jalrelin.exreserve.screen.ScreenParser

class EditUserConfirmScreen(
    page: ParsedPage,
    localizeMessageRepository: LocalizeMessageRepository,
) : NormalScreen(page, localizeMessageRepository) {

    companion object {
        /**
         * SMART_EX gets its own pair of request IDs; every other credential type shares the second
         * pair. The action is built from the type alone, so the caller does not need a screen
         * instance.
         */
        fun createConfirmAction(type: CredentialType): Action {
            return if (type == CredentialType.SMART_EX) {
                Action(ModifyCustomerApiRequest("RSWP350A112", "RSWP350AIDA024"))
            } else {
                Action(ModifyCustomerApiRequest("RSWP350A102", "RSWP350AIDA004"))
            }
        }
    }

    class Parser : ScreenParser() {
        override fun parse(
            page: ParsedPage,
            localizeMessageRepository: LocalizeMessageRepository
        ): EditUserConfirmScreen {
            return EditUserConfirmScreen(page, localizeMessageRepository)
        }
    }
}
