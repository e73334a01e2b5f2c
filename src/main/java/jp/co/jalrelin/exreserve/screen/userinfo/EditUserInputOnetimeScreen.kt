/*
 * Screen where the user enters a one-time confirmation number while editing user details. On
 * construction it reads the notice method from the ModifyCustomerApiResponse and exposes it
 * through getAuthMethod. The companion builds the requests this step sends: a default request, a
 * password request, a resend request and a submit request. Resend and submit choose their request
 * IDs by whether the number goes to a mail address, and submit also chooses by credential type.
 */
package jp.co.jalrelin.exreserve.screen.userinfo

import jp.co.jalrelin.exreserve.model.action.Action
import jp.co.jalrelin.exreserve.model.enums.CredentialType
import jp.co.jalrelin.exreserve.model.enums.TwoFactorAuthenticationMethod
import jp.co.jalrelin.exreserve.model.navigation.ParsedPage
import jp.co.jalrelin.exreserve.model.retrofit.request.ModifyCustomerApiRequest
import jp.co.jalrelin.exreserve.model.retrofit.response.ModifyCustomerApiResponse
import jp.co.jalrelin.exreserve.repository.LocalizeMessageRepository
import jp.co.jalrelin.exreserve.screen.NormalScreen
import jp.co.jalrelin.exreserve.screen.ScreenParser

class EditUserInputOnetimeScreen(
    page: ParsedPage,
    localizeMessageRepository: LocalizeMessageRepository,
) : NormalScreen(page, localizeMessageRepository) {

    private val confirmNoticeType: TwoFactorAuthenticationMethod

    init {
        // The cast is unchecked, so a page whose response is any other type throws
        // ClassCastException during construction.
        val apiResponse = page.apiResponse as ModifyCustomerApiResponse
        // When confirmationNumberBtnCtrlInfo is null, fromNoticeType receives null.
        confirmNoticeType =
            TwoFactorAuthenticationMethod.fromNoticeType(apiResponse.confirmationNumberBtnCtrlInfo?.confirmNumberNoticeType)
    }

    fun getAuthMethod(): TwoFactorAuthenticationMethod = confirmNoticeType

    companion object {
        /**
         * Uses the three-string request form, unlike the password and submit builders, which pass
         * two.
         */
        fun createDefaultAction(): Action {
            return Action(
                ModifyCustomerApiRequest(
                    "RSWP350Control",
                    "RSWP350A825",
                    "RSWP350AIDA826"
                )
            )
        }

        fun createPasswordAction(type: CredentialType, pass: String): Action {
            val apiRequest = ModifyCustomerApiRequest(
                "RSWP350A825",
                "RSWP350AIDA810"
            )
            // The password is set after construction, because the constructor takes only the IDs.
            apiRequest.password = pass
            return Action(apiRequest)
        }

        /**
         * Both branches use the four-string request form with the same first and last values; only
         * the middle two IDs depend on isMailAddress.
         */
        fun createResendAction(isMailAddress: Boolean): Action {
            return if (isMailAddress) {
                Action(
                    ModifyCustomerApiRequest(
                        "RSWP350Control", "RSWP350A825", "RSWP350AIDA814",
                        "DSRSWP350Control"
                    )
                )
            } else {
                Action(
                    ModifyCustomerApiRequest(
                        "RSWP350Control", "RSWP350A820", "RSWP350AIDA804",
                        "DSRSWP350Control"
                    )
                )
            }
        }

        fun createSubmitAction(
            type: CredentialType,
            pass: String,
            isMailAddress: Boolean
        ): Action {
            // Four combinations, each with the password attached. For example, SMART_EX with
            // isMailAddress true sends "RSWP350A825"/"RSWP350AIDA817", while a non-SMART_EX type
            // with isMailAddress false sends "RSWP350A820"/"RSWP350AIDA805".
            return if (isMailAddress) {
                if (type == CredentialType.SMART_EX) {
                    val apiRequest = ModifyCustomerApiRequest(
                        "RSWP350A825",
                        "RSWP350AIDA817"
                    )
                    apiRequest.password = pass
                    Action(apiRequest)
                } else {
                    val apiRequest = ModifyCustomerApiRequest(
                        "RSWP350A825",
                        "RSWP350AIDA815"
                    )
                    apiRequest.password = pass
                    Action(apiRequest)
                }
            } else {
                if (type == CredentialType.SMART_EX) {
                    val apiRequest = ModifyCustomerApiRequest(
                        "RSWP350A820",
                        "RSWP350AIDA807"
                    )
                    apiRequest.password = pass
                    Action(apiRequest)
                } else {
                    val apiRequest = ModifyCustomerApiRequest(
                        "RSWP350A820",
                        "RSWP350AIDA805"
                    )
                    apiRequest.password = pass
                    Action(apiRequest)
                }
            }
        }
    }

    class Parser : ScreenParser() {
        override fun parse(
            page: ParsedPage,
            localizeMessageRepository: LocalizeMessageRepository
        ): EditUserInputOnetimeScreen {
            return EditUserInputOnetimeScreen(page, localizeMessageRepository)
        }
    }
}
