/*
 * Screen for entering a one-time confirmation number, built from an auth API response. It reads
 * the notice method from that response and builds Actions that send a number and submit the
 * entered one. Each request uses one first id when isRSActingAgency is true and another otherwise.
 * The nested Parser creates the screen from a parsed page.
 */
package jp.co.jalrelin.exreserve.screen.unreach

import jp.co.jalrelin.exreserve.model.action.Action
import jp.co.jalrelin.exreserve.model.enums.TwoFactorAuthenticationMethod
import jp.co.jalrelin.exreserve.model.navigation.ParsedPage
import jp.co.jalrelin.exreserve.model.retrofit.request.AuthApiRequest
import jp.co.jalrelin.exreserve.model.retrofit.response.AuthApiResponse
import jp.co.jalrelin.exreserve.repository.LocalizeMessageRepository
import jp.co.jalrelin.exreserve.screen.NormalScreen
import jp.co.jalrelin.exreserve.screen.Screen
import jp.co.jalrelin.exreserve.screen.ScreenParser

open class UnReachMailInputOnetimeScreen(
    page: ParsedPage,
    localizeMessageRepository: LocalizeMessageRepository
) : NormalScreen(page, localizeMessageRepository) {

    /**
     * Requires page.apiResponse to be an AuthApiResponse, or construction throws
     * ClassCastException; when confirmationNumberBtnCtrlInfo is null, fromNoticeType receives
     * null.
     */
    val twoFactorMethod: TwoFactorAuthenticationMethod = (page.apiResponse as AuthApiResponse).confirmationNumberBtnCtrlInfo?.confirmNumberNoticeType.let {
        TwoFactorAuthenticationMethod.fromNoticeType(it)
    }

    fun createSendAction(isRSActingAgency: Boolean): Action {
        return Action(if (isRSActingAgency) {
            AuthApiRequest("RSWP100A825", "RSWP100AIDA612")
        } else {
            AuthApiRequest("RSWP100A820", "RSWP100AIDA602")
        })
    }

    /**
     * Uses the same first id as createSendAction for the same flag but a different second id, and
     * attaches the entered number before wrapping the request in an Action.
     */
    fun createSubmitAction(number: String, isRSActingAgency: Boolean): Action {
        val authApiRequest: AuthApiRequest = if (isRSActingAgency) {
            AuthApiRequest("RSWP100A825", "RSWP100AIDA613")
        } else {
            AuthApiRequest("RSWP100A820", "RSWP100AIDA603")
        }
        authApiRequest.setConfirmationNumber(number)
        return Action(authApiRequest)
    }

    companion object {

        /**
         * Takes no flag and builds a three-argument request whose second argument is the
         * acting-agency first id.
         */
        fun createControlAction() = Action(AuthApiRequest("RSWP100Control", "RSWP100A825", "RSWP100AIDA826"))
    }

    class Parser : ScreenParser() {

        override fun parse(
            page: ParsedPage,
            localizeMessageRepository: LocalizeMessageRepository
        ): Screen {
            return UnReachMailInputOnetimeScreen(page, localizeMessageRepository)
        }
    }
}
