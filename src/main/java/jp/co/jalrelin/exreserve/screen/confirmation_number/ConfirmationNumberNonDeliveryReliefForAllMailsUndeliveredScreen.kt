/*
 * Models a screen that shows or hides three contact buttons according to flags in an
 * AuthApiResponse, which are read once at construction. It also builds the requests the screen can
 * send: going back, submitting a phone number, or submitting a confirmation number. Each request
 * is an AuthApiRequest with fixed identifiers. A Boolean or the credential type picks the variant,
 * and apply attaches the user's input before the request is wrapped in an Action.
 */
package jp.co.jalrelin.exreserve.screen.confirmation_number

import jp.co.jalrelin.exreserve.extension.toBoolean
import jp.co.jalrelin.exreserve.model.action.Action
import jp.co.jalrelin.exreserve.model.enums.CredentialType
import jp.co.jalrelin.exreserve.model.navigation.ParsedPage
import jp.co.jalrelin.exreserve.model.retrofit.request.AuthApiRequest
import jp.co.jalrelin.exreserve.model.retrofit.response.AuthApiResponse
import jp.co.jalrelin.exreserve.repository.LocalizeMessageRepository
import jp.co.jalrelin.exreserve.screen.NormalScreen
import jp.co.jalrelin.exreserve.screen.Screen
import jp.co.jalrelin.exreserve.screen.ScreenParser

class ConfirmationNumberNonDeliveryReliefForAllMailsUndeliveredScreen(
    page: ParsedPage,
    localizeMessageRepository: LocalizeMessageRepository
) :
    NormalScreen(page, localizeMessageRepository) {

    private val telButtonShown: Boolean
    private val smsButtonShown: Boolean
    private val ivrButtonShown: Boolean

    init {
        // The response is cast without a type check. A page carrying any other response type
        // throws ClassCastException here, and a null btnDispCntlInfo throws
        // IllegalArgumentException, so no screen exists with unset flags.
        val btnDispCntlInfo = (page.apiResponse as AuthApiResponse).btnDispCntlInfo
            ?: throw IllegalArgumentException("btnDispCntlInfo is null")
        telButtonShown = btnDispCntlInfo.telNumDispFlg.toBoolean()
        smsButtonShown = btnDispCntlInfo.smsBtnDispFlg.toBoolean()
        ivrButtonShown = btnDispCntlInfo.ivrBtnDispFlg.toBoolean()
    }

    fun getBackAction(): Action {
        return Action(AuthApiRequest("RSWP100Control", "RSWP100A821", "RSWP100AIDA623"))
    }

    /**
     * isSmsFlowLog changes only the last request identifier, and both branches attach the same
     * phone number through setPhoneNumber.
     */
    fun getPhoneNumberAction(phoneNumber: String, isSmsFlowLog: Boolean): Action {
        if (isSmsFlowLog) {
            return Action(
                AuthApiRequest(
                    "RSWP100Control",
                    "RSWP100A821",
                    "RSWP100AIDA642"
                ).apply { this.setPhoneNumber(phoneNumber) }
            )
        }
        return Action(
            AuthApiRequest("RSWP100Control", "RSWP100A821", "RSWP100AIDA652").apply {
                this.setPhoneNumber(phoneNumber)
            })
    }

    fun getNumberAction(number: String, credentialType: CredentialType): Action {
        // This when is used as an expression and has no else, so it must cover every
        // CredentialType value. A new enum value would therefore stop compiling until it gets a
        // branch. J_WEST and EXPRESS_RESERVE share one request, and SMART_EX gets its own.
        return when (credentialType) {
            CredentialType.J_WEST, CredentialType.EXPRESS_RESERVE -> {
                Action(
                    AuthApiRequest(
                        "RSWP100Control",
                        "RSWP100A821",
                        "RSWP100AIDA822"
                    ).apply { setConfirmationNumber(number) })
            }

            CredentialType.SMART_EX -> {
                Action(
                    AuthApiRequest(
                        "RSWP100Control",
                        "RSWP100A821",
                        "RSWP100AIDA832"
                    ).apply { setConfirmationNumber(number) })
            }
        }
    }


    /**
     * The three visibility getters return the values fixed in the constructor, so they give the
     * same answer for the life of the screen.
     */
    fun isTelButtonShown(): Boolean {
        return telButtonShown
    }

    fun isSmsButtonShown(): Boolean {
        return smsButtonShown
    }

    fun isIvrButtonShown(): Boolean {
        return ivrButtonShown
    }

    class Parser : ScreenParser() {
        override fun parse(
            page: ParsedPage,
            localizeMessageRepository: LocalizeMessageRepository
        ): Screen {
            return ConfirmationNumberNonDeliveryReliefForAllMailsUndeliveredScreen(
                page,
                localizeMessageRepository
            )
        }
    }
}
