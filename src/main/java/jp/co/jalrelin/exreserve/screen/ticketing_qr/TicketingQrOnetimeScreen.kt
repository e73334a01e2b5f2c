/*
 * Builds the Action objects for a confirmation-code step and reads which two-factor method
 * applies. Each method creates a fresh ModifyReserveApiRequest from fixed ids and wraps it in an
 * Action, and nothing is cached or shared between calls. The instance methods need a parsed
 * screen, while the companion builders can be called without one, so callers can build those
 * requests without a screen instance.
 */
package jp.co.jalrelin.exreserve.screen.ticketing_qr

import jp.co.jalrelin.exreserve.model.action.Action
import jp.co.jalrelin.exreserve.model.enums.TwoFactorAuthenticationMethod
import jp.co.jalrelin.exreserve.model.navigation.ParsedPage
import jp.co.jalrelin.exreserve.model.retrofit.request.ModifyReserveApiRequest
import jp.co.jalrelin.exreserve.model.retrofit.response.ModifyReserveApiResponse
import jp.co.jalrelin.exreserve.repository.LocalizeMessageRepository
import jp.co.jalrelin.exreserve.screen.NormalScreen
import jp.co.jalrelin.exreserve.screen.Screen
import jp.co.jalrelin.exreserve.screen.ScreenParser

class TicketingQrOnetimeScreen(
    page: ParsedPage,
    localizeMessageRepository: LocalizeMessageRepository
) : NormalScreen(page, localizeMessageRepository) {
    class Parser : ScreenParser() {
        override fun parse(
            page: ParsedPage,
            localizeMessageRepository: LocalizeMessageRepository
        ): Screen {
            return TicketingQrOnetimeScreen(page, localizeMessageRepository)
        }
    }

    val authMethod: TwoFactorAuthenticationMethod

    init {
        // Throws ClassCastException unless the page holds a ModifyReserveApiResponse.
        val response = page.getApiResponse() as ModifyReserveApiResponse
        val commonApiAnsInfo = response.getConfirmationNumberBtnCtrlInfo()
        // When the response has no button-control info, fromNoticeType receives null.
        authMethod = TwoFactorAuthenticationMethod.fromNoticeType(commonApiAnsInfo?.confirmNumberNoticeType)
    }

    fun getBackAction(): Action {
        val request = ModifyReserveApiRequest(
            "RSWP230A103",
            "RSWP230AIDA008"
        )
        return Action(request)
    }

    fun getSendCodeAction(): Action {
        // The three-argument requests all lead with the same "RSWP230Control" id, and the
        // two-argument ones omit it.
        val request = ModifyReserveApiRequest(
            "RSWP230Control",
            "RSWP230A103",
            "RSWP230AIDA932"
        )
        return Action(request)
    }

    /**
     * Differs from getSendCodeAction only in its last id.
     */
    fun getResendCodeAction(): Action {
        val request = ModifyReserveApiRequest(
            "RSWP230Control",
            "RSWP230A103",
            "RSWP230AIDA931"
        )
        return Action(request)
    }

    fun getCompleteAction(): Action {
        val request = ModifyReserveApiRequest(
            "RSWP230A103",
            "RSWP230AIDA009"
        )
        return Action(request)
    }

    fun getCancelAction(): Action {
        val request = ModifyReserveApiRequest(
            "RSWP230A103",
            "RSWP230AIDA049"
        )
        return Action(request)
    }

    /**
     * True selects the id ending in 034 and false the one ending in 024, while the first two ids
     * stay fixed.
     */
    fun buildToggleAction(isAllIssueOnct: Boolean): Action {
        val request = ModifyReserveApiRequest(
            "RSWP230Control",
            "RSWP230A103",
            if (isAllIssueOnct) "RSWP230AIDA034" else "RSWP230AIDA024"
        )
        return Action(request)
    }

    companion object {
        /**
         * Each isOnct value picks one fixed id pair, and buildNumberAction uses the same first ids
         * with a different second one.
         */
        fun buildAction(isOnct: Boolean): Action {
            val request = if (isOnct) {
                ModifyReserveApiRequest(
                    "RSWP230A825",
                    "RSWP230AIDA612"
                )
            } else {
                ModifyReserveApiRequest(
                    "RSWP230A820",
                    "RSWP230AIDA602"
                )
            }
            return Action(request)
        }

        fun buildNumberAction(
            number: String,
            isOnct: Boolean
        ): Action {
            // Picks the same first id as buildAction for each isOnct value.
            val request = if (isOnct) {
                ModifyReserveApiRequest(
                    "RSWP230A825",
                    "RSWP230AIDA613"
                )
            } else {
                ModifyReserveApiRequest(
                    "RSWP230A820",
                    "RSWP230AIDA603"
                )
            }

            // The number is attached after the branch, so both request kinds carry it, and it is
            // passed as given without any check.
            request.setConfirmationNumber(number)
            return Action(request)
        }

        /**
         * Shares its middle id with the true branch of buildAction but takes no flag.
         */
        fun getSkipAction(): Action {
            val request = ModifyReserveApiRequest(
                "RSWP230Control",
                "RSWP230A825",
                "RSWP230AIDA826"
            )
            return Action(request)
        }
    }
}
