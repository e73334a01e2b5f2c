/*
 * Screen for confirming a non-reserved-seat booking. Its Parser builds it from a parsed page, it
 * reports itself as non-reserved through isNonReservedSeat, and buildConfirmAction produces the
 * request that confirms the booking. During construction it also takes a free-seat warning from a
 * new-reserve response, but only when that warning is flagged, and resolves the warning's
 * localized text.
 */
package jp.co.jalrelin.exreserve.screen.reserve

import jp.co.jalrelin.exreserve.extension.toBoolean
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

class NonReservedSeatConfirmScreen(
    page: ParsedPage,
    localizeMessageRepository: LocalizeMessageRepository
) : NormalScreen(page, localizeMessageRepository) {

    /**
     * Factory for this screen; it passes the page and repository through unchanged.
     */
    class Parser : ScreenParser() {
        override fun parse(
            page: ParsedPage,
            localizeMessageRepository: LocalizeMessageRepository
        ): Screen = NonReservedSeatConfirmScreen(page, localizeMessageRepository)
    }

    override fun isNonReservedSeat(): Boolean = true

    /**
     * Chooses the modify request when isRswp240Page is set and a new-reserve request otherwise;
     * isRequestedToSelectSeat only switches the second code within each branch.
     */
    fun buildConfirmAction(isRequestedToSelectSeat: Boolean): Action {
        val reserveType = when {
            isRswp240Page -> ModifyReserveApiRequest(
                "RSWP240A808",
                if (isRequestedToSelectSeat) "RSWP240AIDA074" else "RSWP240AIDA814"
            )

            else -> NewReserveApiRequest(
                "RSWP200A808",
                if (isRequestedToSelectSeat) "RSWP200AIDA054" else "RSWP200AIDA814"
            )
        }
        return Action(reserveType)
    }

    val warningMessage: LocalizeMessage?

    init {
        // Stays null unless the response is a NewReserveApiResponse with a non-null
        // freeSeatWarning whose flag converts to true; only in that case is the message looked up
        // in the repository.
        warningMessage = when (val responseContent = page.apiResponse) {
            is NewReserveApiResponse -> responseContent.freeSeatWarning
            else -> null
        }?.takeIf { it.freeSeatWarningFlg.toBoolean() }?.let {
            localizeMessageRepository.findMessage(it.freeSeatWarningMsg)
        }
    }
}
