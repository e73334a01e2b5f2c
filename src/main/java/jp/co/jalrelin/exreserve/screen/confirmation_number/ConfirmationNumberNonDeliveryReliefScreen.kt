/*
 * Models the relief screen for when a confirmation code does not arrive. It reads the mail and IVR
 * button visibility from whichever of five response types the page carries, and offers fixed
 * requests for each flow that can lead here. The flows are told apart by request class and
 * identifiers: reserve changes, customer changes, external ID linking, sign-up and authentication.
 * Most of them have an SMS variant chosen by isSmsFlowLog. Every getter builds a new Action with
 * no user input attached.
 */
package jp.co.jalrelin.exreserve.screen.confirmation_number

import jp.co.jalrelin.exreserve.extension.toBoolean
import jp.co.jalrelin.exreserve.model.action.Action
import jp.co.jalrelin.exreserve.model.navigation.ParsedPage
import jp.co.jalrelin.exreserve.model.retrofit.request.AuthApiRequest
import jp.co.jalrelin.exreserve.model.retrofit.request.ExternalIdLinkApiRequest
import jp.co.jalrelin.exreserve.model.retrofit.request.ModifyCustomerApiRequest
import jp.co.jalrelin.exreserve.model.retrofit.request.ModifyReserveApiRequest
import jp.co.jalrelin.exreserve.model.retrofit.request.SignUpApiRequest
import jp.co.jalrelin.exreserve.model.retrofit.response.AuthApiResponse
import jp.co.jalrelin.exreserve.model.retrofit.response.ExternalIdLinkApiResponse
import jp.co.jalrelin.exreserve.model.retrofit.response.ModifyCustomerApiResponse
import jp.co.jalrelin.exreserve.model.retrofit.response.ModifyReserveApiResponse
import jp.co.jalrelin.exreserve.model.retrofit.response.SignUpApiResponse
import jp.co.jalrelin.exreserve.repository.LocalizeMessageRepository
import jp.co.jalrelin.exreserve.screen.NormalScreen
import jp.co.jalrelin.exreserve.screen.Screen
import jp.co.jalrelin.exreserve.screen.ScreenParser

class ConfirmationNumberNonDeliveryReliefScreen(
    page: ParsedPage,
    localizeMessageRepository: LocalizeMessageRepository
) :
    NormalScreen(page, localizeMessageRepository) {

    private val mailButtonShown: Boolean
    private val ivrButtonShown: Boolean

    init {
        // A response outside these five types, or one with a null btnDispCntlInfo, throws
        // IllegalArgumentException before either flag is set. The screen therefore cannot be
        // created without its button flags.
        val btnDispCntlInfo = when (page.apiResponse) {
            is ModifyReserveApiResponse -> (page.apiResponse as ModifyReserveApiResponse).btnDispCntlInfo
            is SignUpApiResponse -> (page.apiResponse as SignUpApiResponse).btnDispCntlInfo
            is AuthApiResponse -> (page.apiResponse as AuthApiResponse).btnDispCntlInfo
            is ModifyCustomerApiResponse -> (page.apiResponse as ModifyCustomerApiResponse).btnDispCntlInfo
            is ExternalIdLinkApiResponse -> (page.apiResponse as ExternalIdLinkApiResponse).btnDispCntlInfo
            else -> null
        } ?: throw IllegalArgumentException("btnDispCntlInfo is null")
        // Only the mail and IVR flags are read here. Unlike the all-mails-undelivered screen, this
        // one has no telephone or SMS flag.
        mailButtonShown = btnDispCntlInfo.mailBtnDispFlg.toBoolean()
        ivrButtonShown = btnDispCntlInfo.ivrBtnDispFlg.toBoolean()
    }

    /**
     * This getter has no SMS variant. It shares its first two identifiers with
     * getModifyReserveFlagAction and differs only in the last one.
     */
    fun getModifyReserveAction(): Action {
        return Action(
            ModifyReserveApiRequest(
                "RSWP270Control",
                "RSWP270A827",
                "RSWP270AIDA825"
            )
        )
    }

    /**
     * isSmsFlowLog changes only the third identifier. The external ID, alternate reserve, reserve
     * flag and auth getters below follow the same pattern.
     */
    fun getModifyCustomerAction(isSmsFlowLog: Boolean): Action {
        if (isSmsFlowLog) {
            return Action(
                ModifyCustomerApiRequest(
                    "RSWP350Control",
                    "RSWP350A827",
                    "RSWP350AIDA834"
                )
            )
        }
        return Action(
            ModifyCustomerApiRequest(
                "RSWP350Control",
                "RSWP350A827",
                "RSWP350AIDA824"
            )
        )
    }

    /**
     * Both branches send an ExternalIdLinkApiRequest with no confirmation number set. The IVR
     * screen's external ID request differs here, because it attaches the number.
     */
    fun getExternalIdLinkAction(isSmsFlowLog: Boolean): Action {
        if (isSmsFlowLog) {
            return Action(
                ExternalIdLinkApiRequest(
                    "RSWP380Control",
                    "RSWP380A827",
                    "RSWP380AIDA632"
                )
            )
        }
        return Action(
            ExternalIdLinkApiRequest(
                "RSWP380Control",
                "RSWP380A827",
                "RSWP380AIDA622"
            )
        )
    }

    /**
     * This getter uses the reserve request class with a different identifier family from
     * getModifyReserveAction and getModifyReserveFlagAction. The three reserve getters differ only
     * in their identifiers.
     */
    fun getModifyReserveAltAction(isSmsFlowLog: Boolean): Action {
        if (isSmsFlowLog) {
            return Action(
                ModifyReserveApiRequest(
                    "RSWP230Control",
                    "RSWP230A827",
                    "RSWP230AIDA632"
                )
            )
        }
        return Action(
            ModifyReserveApiRequest(
                "RSWP230Control",
                "RSWP230A827",
                "RSWP230AIDA622"
            )
        )
    }

    /**
     * This getter has a single variant, with no SMS flag and no user input.
     */
    fun getSignUpAction(): Action {
        return Action(
            SignUpApiRequest(
                "RSWP110Control",
                "RSWP110A827",
                "RSWP100AIDA622"
            )
        )
    }

    /**
     * This is the switched counterpart of getModifyReserveAction. It uses the same control and
     * action identifiers, with a third identifier picked by isSmsFlowLog.
     */
    fun getModifyReserveFlagAction(isSmsFlowLog: Boolean): Action {
        if (isSmsFlowLog) {
            return Action(
                ModifyReserveApiRequest(
                    "RSWP270Control",
                    "RSWP270A827",
                    "RSWP270AIDA632"
                )
            )
        }
        return Action(
            ModifyReserveApiRequest(
                "RSWP270Control",
                "RSWP270A827",
                "RSWP270AIDA622"
            )
        )
    }

    /**
     * This is the authentication variant, with the same SMS switch as the other flow getters.
     */
    fun getAuthAction(isSmsFlowLog: Boolean): Action {
        if (isSmsFlowLog) {
            return Action(
                AuthApiRequest(
                    "RSWP100Control",
                    "RSWP100A827",
                    "RSWP100AIDA632"
                )
            )
        }
        return Action(
            AuthApiRequest(
                "RSWP100Control",
                "RSWP100A827",
                "RSWP100AIDA622"
            )
        )
    }

    /** The page's text on what to do when no code arrives: its caption, null when it has none. */
    val reliefMessage: String?
        get() = noticeMessages.firstOrNull()

    /**
     * Both flags come from btnDispCntlInfo in the constructor and never change afterwards, so the
     * view can query them at any time.
     */
    fun isMailButtonShown(): Boolean {
        return mailButtonShown
    }

    fun isIvrButtonShown(): Boolean {
        return ivrButtonShown
    }

    /**
     * Building the screen runs the constructor's response check, so parsing throws for a page
     * without button display data.
     */
    class Parser : ScreenParser() {
        override fun parse(
            page: ParsedPage,
            localizeMessageRepository: LocalizeMessageRepository
        ): Screen {
            return ConfirmationNumberNonDeliveryReliefScreen(page, localizeMessageRepository)
        }
    }
}
