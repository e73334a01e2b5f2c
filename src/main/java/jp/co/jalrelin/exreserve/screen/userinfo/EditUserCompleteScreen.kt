package jp.co.jalrelin.exreserve.screen.userinfo

import jp.co.jalrelin.exreserve.model.action.Action
import jp.co.jalrelin.exreserve.model.navigation.ParsedPage
import jp.co.jalrelin.exreserve.model.retrofit.request.ModifyCustomerApiRequest
import jp.co.jalrelin.exreserve.repository.LocalizeMessageRepository
import jp.co.jalrelin.exreserve.screen.NormalScreen
import jp.co.jalrelin.exreserve.screen.ScreenParser

/**
 * 会員情報変更完了画面
 */
class EditUserCompleteScreen(
    page: ParsedPage,
    localizeMessageRepository: LocalizeMessageRepository
) : NormalScreen(page, localizeMessageRepository) {

    /**
     * Leaves this page the way every RSWP350 page moves on (action RSWP350AIDA901), carrying the
     * push device token so the server keeps it with the changed member.
     *
     * @param token push device token (never empty: the caller skips the call without one)
     */
    fun createNextAction(token: String): Action {
        val apiRequest = ModifyCustomerApiRequest("RSWP350Control", parsedPage.pageId, "RSWP350AIDA901")
        apiRequest.token = token
        return Action(apiRequest)
    }

    class Parser : ScreenParser() {
        override fun parse(page: ParsedPage, localizeMessageRepository: LocalizeMessageRepository): EditUserCompleteScreen {
            return EditUserCompleteScreen(page, localizeMessageRepository)
        }
    }
}
