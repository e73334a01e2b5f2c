/*
 * Models the advance registration notice shown before a reservation proceeds. The page's API
 * response must be a NewReserveApiResponse. On construction it resolves the notice text through
 * the message repository and fails fast when the confirm info is absent. The "next" action sends a
 * new-reservation request or a modify-reservation request, depending on the inherited
 * isRswp240Page flag. The nested Parser only wraps the page in this screen.
 */
package jp.co.jalrelin.exreserve.screen.preorder

import jp.co.jalrelin.exreserve.model.LocalizeMessage
import jp.co.jalrelin.exreserve.model.action.Action
import jp.co.jalrelin.exreserve.model.navigation.ParsedPage
import jp.co.jalrelin.exreserve.model.retrofit.request.ModifyReserveApiRequest
import jp.co.jalrelin.exreserve.model.retrofit.request.NewReserveApiRequest
import jp.co.jalrelin.exreserve.model.retrofit.response.NewReserveApiResponse
import jp.co.jalrelin.exreserve.repository.LocalizeMessageRepository
import jp.co.jalrelin.exreserve.screen.NormalScreen
import jp.co.jalrelin.exreserve.screen.Screen
import jp.co.jalrelin.exreserve.screen.ScreenParser

class PreOrderAdvanceInformationScreen(
    page: ParsedPage,
    localizeMessageRepository: LocalizeMessageRepository
) : NormalScreen(page, localizeMessageRepository) {

    /** 事前案内メッセージ */
    val advanceMessage: LocalizeMessage

    /**
     * requireNotNull throws IllegalArgumentException with the given message when the info is
     * missing. Otherwise the message key is resolved via findMessage.
     */
    init {
        advanceMessage = requireNotNull(
            (page.apiResponse as NewReserveApiResponse).advanceRegistrationConfirmInfo
        ) {
            "advanceRegistrationConfirmInfo is null"
        }.let { info ->
            localizeMessageRepository.findMessage(info.advanceRegistrationInfoMessage)
        }
    }

    /**
     * Constant true for every instance of this screen.
     */
    val isAdvanceRegistration = true

    /** 次へ */
    fun createNextAction(): Action {
        // isRswp240Page comes from the base screen. When it is false the RSWP200 new-reservation
        // request is built; when it is true the RSWP240 modify request with matching A814/AIDA222
        // suffixes is built.
        return if (!isRswp240Page) {
            // 新規予約
            Action(
                NewReserveApiRequest(
                    "RSWP200Control",
                    "RSWP200A814",
                    "RSWP200AIDA222"
                )
            )
        } else {
            // 変更予約
            Action(
                ModifyReserveApiRequest(
                    "RSWP240Control",
                    "RSWP240A814",
                    "RSWP240AIDA222"
                )
            )
        }
    }

    class Parser : ScreenParser() {
        override fun parse(
            page: ParsedPage,
            localizeMessageRepository: LocalizeMessageRepository
        ): Screen {
            // Construction can throw if the response type or the confirm info does not match.
            return PreOrderAdvanceInformationScreen(page, localizeMessageRepository)
        }
    }
}
