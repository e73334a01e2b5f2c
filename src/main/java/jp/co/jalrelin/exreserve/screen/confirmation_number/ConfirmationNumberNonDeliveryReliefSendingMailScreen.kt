/*
 * Builds ready-to-send Action objects for the screen shown when a confirmation number was not
 * delivered and a relief mail is being sent. Each builder wraps one API request (modify reserve,
 * auth, modify customer or external ID link) created from three fixed identifier strings. The
 * builders that take a number also copy it into the request's confirmationNumber. None of the
 * builders reads the page or any screen state, so they can be called in any order and each call
 * returns a new Action. The nested Parser builds the screen directly from a ParsedPage.
 */
package jp.co.jalrelin.exreserve.screen.confirmation_number

import jp.co.jalrelin.exreserve.model.action.Action
import jp.co.jalrelin.exreserve.model.enums.CredentialType
import jp.co.jalrelin.exreserve.model.navigation.ParsedPage
import jp.co.jalrelin.exreserve.model.retrofit.request.AuthApiRequest
import jp.co.jalrelin.exreserve.model.retrofit.request.ExternalIdLinkApiRequest
import jp.co.jalrelin.exreserve.model.retrofit.request.ModifyCustomerApiRequest
import jp.co.jalrelin.exreserve.model.retrofit.request.ModifyReserveApiRequest
import jp.co.jalrelin.exreserve.repository.LocalizeMessageRepository
import jp.co.jalrelin.exreserve.screen.NormalScreen
import jp.co.jalrelin.exreserve.screen.Screen
import jp.co.jalrelin.exreserve.screen.ScreenParser

/**
 * 確認番号の不達時の救済措置としてメールを送信する画面です。
 */
class ConfirmationNumberNonDeliveryReliefSendingMailScreen(page: ParsedPage, localizeMessageRepository: LocalizeMessageRepository) :
        NormalScreen(page, localizeMessageRepository) {
    /**
     * 予約変更のアクションを生成します。
     */
    fun buildModifyReserveAction(): Action {
        // Builds the request without a confirmation number; buildModifyReserveWithNumberAction
        // uses the same first two identifiers and differs only in the third and in setting the
        // number.
        return Action(
                apiRequest = ModifyReserveApiRequest(
                        "RSWP270Control",
                        "RSWP270A828",
                        "RSWP270AIDA835"
                )
        )
    }

    /**
     * 認証のアクションを生成します。
     */
    fun buildAuthAction(): Action {
        // Builds the request without a number; buildAuthWithNumberAction matches the first two
        // identifiers and differs in the third and in setting confirmationNumber.
        return Action(
                apiRequest = AuthApiRequest(
                        "RSWP100Control",
                        "RSWP100A828",
                        "RSWP100AIDA643"
                )
        )
    }

    /**
     * 会員情報変更のアクションを生成します。
     *
     * @param number 確認番号
     * @param credentialType 認証種別
     */
    fun buildModifyCustomerAction(number: String, credentialType: CredentialType): Action {
        // The when is used as a value and has no else, so its branches must cover every
        // CredentialType; adding a new credential type will not compile until it gets a branch
        // here.
        return when (credentialType) {
            // EXPRESS_RESERVE and J_WEST share one request, and the SMART_EX branch differs from
            // it only in the third identifier.
            CredentialType.EXPRESS_RESERVE,
            CredentialType.J_WEST -> Action(
                apiRequest = ModifyCustomerApiRequest(
                    "RSWP350Control",
                    "RSWP350A828",
                    "RSWP350AIDA829"
                ).apply { confirmationNumber = number }
            )
            // SMART_EX keeps the same control and second identifier as the other branch, and only
            // the third identifier changes.
            CredentialType.SMART_EX -> Action(
                apiRequest = ModifyCustomerApiRequest(
                    "RSWP350Control",
                    "RSWP350A828",
                    "RSWP350AIDA849"
                ).apply { confirmationNumber = number }
            )
        }
    }

    /**
     * 外部ID連携のアクションを生成します。
     *
     * @param number 確認番号
     */
    fun buildExternalIdLinkAction(number: String): Action {
        // apply sets confirmationNumber on the new request before it is wrapped, so the Action
        // always carries the number passed in.
        return Action(
                apiRequest = ExternalIdLinkApiRequest(
                        "RSWP380Control",
                        "RSWP380A828",
                        "RSWP380AIDA829"
                ).apply { confirmationNumber = number }
        )

    }

    /**
     * 番号を指定した予約変更のアクションを生成します。
     *
     * @param number 確認番号
     */
    fun buildModifyReserveNumberAction(number: String): Action {
        // This has the same doc text as buildModifyReserveWithNumberAction but uses a different
        // identifier group, so callers choose between the two by which request they need, not by
        // the name.
        return Action(
                apiRequest = ModifyReserveApiRequest(
                        "RSWP230Control",
                        "RSWP230A828",
                        "RSWP230AIDA829"
                ).apply { confirmationNumber = number }
        )
    }

    /**
     * 番号を指定した予約変更のアクションを生成します。
     *
     * @param number 確認番号
     */
    fun buildModifyReserveWithNumberAction(number: String): Action {
        // Shares its first two identifiers with buildModifyReserveAction, so the two differ only
        // in the third identifier and in whether a number is attached.
        return Action(
                apiRequest = ModifyReserveApiRequest(
                        "RSWP270Control",
                        "RSWP270A828",
                        "RSWP270AIDA829"
                ).apply { confirmationNumber = number }
        )
    }

    /**
     * 番号を指定した認証のアクションを生成します。
     *
     * @param number 確認番号
     */
    fun buildAuthWithNumberAction(number: String): Action {
        // This is the numbered counterpart of buildAuthAction, with the same first two
        // identifiers, a different third one, and the number set through apply.
        return Action(
            apiRequest = AuthApiRequest(
                "RSWP100Control",
                "RSWP100A828",
                "RSWP100AIDA829"
            ).apply { confirmationNumber = number }
        )
    }

    /**
     * parse does not inspect the page, and the constructor reads nothing from it here, so this
     * parser cannot fail on page content.
     */
    class Parser : ScreenParser() {
        override fun parse(page: ParsedPage, localizeMessageRepository: LocalizeMessageRepository): Screen {
            return ConfirmationNumberNonDeliveryReliefSendingMailScreen(page, localizeMessageRepository)
        }
    }
}
