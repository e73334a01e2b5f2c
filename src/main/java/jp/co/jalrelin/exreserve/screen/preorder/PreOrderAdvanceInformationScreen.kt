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

    init {
        // The cast throws if the response is not a NewReserveApiResponse. requireNotNull throws
        // IllegalArgumentException with this message when the confirm info is absent, so the
        // screen is never built without a message.
        advanceMessage = requireNotNull(
            (page.response as NewReserveApiResponse).advanceRegistrationConfirmInfo
        ) {
            "advanceRegistrationConfirmInfo is null"
        }.let { info ->
            localizeMessageRepository.getMessage(info.advanceRegistrationInfoMessage)
        }
    }

    /**
     * Always true for this screen, whatever the response holds.
     */
    override val isAdvanceRegistration = true

    /** 次へ */
    fun createNextAction(): Action {
        // Both branches press button ...AIDA222 on screen ...A814. New reservations go through
        // RSWP200, and changes to an existing reservation go through RSWP240.
        return if (!isModifyReserve()) {
            // 新規予約
            Action(
                NewReserveApiRequest(
                    uri = "RSWP200Control",
                    screenId = "RSWP200A814",
                    buttonId = "RSWP200AIDA222"
                )
            )
        } else {
            // 変更予約
            Action(
                ModifyReserveApiRequest(
                    uri = "RSWP240Control",
                    screenId = "RSWP240A814",
                    buttonId = "RSWP240AIDA222"
                )
            )
        }
    }

    class Parser : ScreenParser() {
        override fun createScreen(
            page: ParsedPage,
            localizeMessageRepository: LocalizeMessageRepository
        ): Screen {
            return PreOrderAdvanceInformationScreen(page, localizeMessageRepository)
        }
    }
}
