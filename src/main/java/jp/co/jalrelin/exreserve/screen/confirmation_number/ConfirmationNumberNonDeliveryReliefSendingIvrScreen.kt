/*
 * Builds the requests for the screen reached when a code is sent by IVR call, with getters for
 * authentication, reserve changes, sign-up, customer changes and external ID linking. Unlike the
 * other relief screens, the class reads nothing from the page itself, so its constructor adds no
 * checks beyond NormalScreen's. Each getter creates a request of the flow's class with fixed
 * identifiers. Where a getter takes a number, it sets that number as the confirmation number
 * before wrapping the request in an Action.
 */
package jp.co.jalrelin.exreserve.screen.confirmation_number

import jp.co.jalrelin.exreserve.model.action.Action
import jp.co.jalrelin.exreserve.model.enums.CredentialType
import jp.co.jalrelin.exreserve.model.navigation.ParsedPage
import jp.co.jalrelin.exreserve.model.retrofit.request.AuthApiRequest
import jp.co.jalrelin.exreserve.model.retrofit.request.ExternalIdLinkApiRequest
import jp.co.jalrelin.exreserve.model.retrofit.request.ModifyCustomerApiRequest
import jp.co.jalrelin.exreserve.model.retrofit.request.ModifyReserveApiRequest
import jp.co.jalrelin.exreserve.model.retrofit.request.SignUpApiRequest
import jp.co.jalrelin.exreserve.repository.LocalizeMessageRepository
import jp.co.jalrelin.exreserve.screen.NormalScreen
import jp.co.jalrelin.exreserve.screen.Screen
import jp.co.jalrelin.exreserve.screen.ScreenParser

class ConfirmationNumberNonDeliveryReliefSendingIvrScreen(
    page: ParsedPage,
    localizeMessageRepository: LocalizeMessageRepository
) :
    NormalScreen(page, localizeMessageRepository) {

    /**
     * This getter and getModifyReserveIvrAction take no number, so their requests carry no
     * confirmation number. All the other getters attach the number they are given.
     */
    fun getAuthIvrAction(): Action {
        return Action(
            AuthApiRequest(
                "RSWP100Control",
                "RSWP100A829",
                "RSWP100AIDA653"
            )
        )
    }

    fun getModifyReserveIvrAction(): Action {
        return Action(
            ModifyReserveApiRequest(
                "RSWP270Control",
                "RSWP270A829",
                "RSWP270AIDA845"
            )
        )
    }

    /**
     * The number is set inside apply, so the request already holds it when the Action is created.
     */
    fun getSignUpIvrAction(number: String): Action {
        return Action(
            SignUpApiRequest(
                "RSWP110Control",
                "RSWP110A829",
                "RSWP110AIDA829"
            ).apply
            { this.setConfirmationNumber(number) }
        )
    }

    /**
     * J_WEST and EXPRESS_RESERVE share one identifier, and SMART_EX gets another. Both branches
     * set the number the same way. The when has no else, so every CredentialType value must have a
     * branch.
     */
    fun getModifyCustomerIvrAction(number: String, credentialType: CredentialType): Action {
        return when (credentialType) {
            CredentialType.EXPRESS_RESERVE, CredentialType.J_WEST -> {
                Action(
                    ModifyCustomerApiRequest(
                        "RSWP350Control",
                        "RSWP350A829",
                        "RSWP350AIDA839"
                    ).apply { this.setConfirmationNumber(number) })
            }

            CredentialType.SMART_EX -> {
                Action(
                    ModifyCustomerApiRequest(
                        "RSWP350Control",
                        "RSWP350A829",
                        "RSWP350AIDA859"
                    ).apply { this.setConfirmationNumber(number) })
            }
        }
    }

    /**
     * This getter and getModifyReserveFlowAction build the same request class with the same
     * setter. They differ only in identifier family, matching the two reserve families used by the
     * relief screen's getters.
     */
    fun getModifyReserveNumberAction(number: String): Action {
        return Action(
            ModifyReserveApiRequest(
                "RSWP230Control",
                "RSWP230A829",
                "RSWP230AIDA839"
            ).apply {
                this.setConfirmationNumber(number)
            })
    }

    fun getModifyReserveFlowAction(number: String): Action {
        return Action(
            ModifyReserveApiRequest(
                "RSWP270Control",
                "RSWP270A829",
                "RSWP270AIDA839"
            ).apply {
                this.setConfirmationNumber(number)
            })
    }

    /**
     * This getter attaches the confirmation number, unlike the relief screen's external ID
     * request, which sends none.
     */
    fun getExternalIdIvrAction(number: String): Action {
        return Action(
            ExternalIdLinkApiRequest(
                "RSWP380Control",
                "RSWP380A829",
                "RSWP380AIDA839"
            ).apply {
                this.setConfirmationNumber(number)
            })
    }

    /**
     * This is the authentication counterpart of the number-taking getters. It uses the same action
     * identifier as getAuthIvrAction but a different last identifier, and it carries the number.
     */
    fun getAuthNumberAction(number: String): Action {
        return Action(
            AuthApiRequest(
                "RSWP100Control",
                "RSWP100A829",
                "RSWP100AIDA839"
            ).apply {
                this.setConfirmationNumber(number)
            })
    }

    /**
     * The Parser constructs the screen directly. No response data is checked here, so parsing
     * succeeds for any page that NormalScreen accepts.
     */
    class Parser : ScreenParser() {
        override fun parse(
            page: ParsedPage,
            localizeMessageRepository: LocalizeMessageRepository
        ): Screen {
            return ConfirmationNumberNonDeliveryReliefSendingIvrScreen(page, localizeMessageRepository)
        }
    }
}
