/*
 * Models the one-time code entry screen of the password reminder flow, built from a page whose API
 * response must be a SignUpApiResponse. On construction it reads the confirmation number notice
 * type once to fix the two-factor method, and it has no text to localize. The companion factories
 * build the Actions that open the flow, submit the code and resend it. Submit and resend first
 * pick a request family by a boolean flag ("RSWP110A825" when true, "RSWP110A820" when false).
 * Submit then picks the final ID by credential type.
 */
package jp.co.jalrelin.exreserve.screen.passreminder

import jp.co.jalrelin.exreserve.localize.LocalizeConverter
import jp.co.jalrelin.exreserve.model.action.Action
import jp.co.jalrelin.exreserve.model.enums.CredentialType
import jp.co.jalrelin.exreserve.model.enums.TwoFactorAuthenticationMethod
import jp.co.jalrelin.exreserve.model.navigation.ParsedPage
import jp.co.jalrelin.exreserve.model.retrofit.request.SignUpApiRequest
import jp.co.jalrelin.exreserve.model.retrofit.response.SignUpApiResponse
import jp.co.jalrelin.exreserve.repository.LocalizeMessageRepository
import jp.co.jalrelin.exreserve.screen.NormalScreen
import jp.co.jalrelin.exreserve.screen.ScreenParser

class PasswordReminderInputOnetimeScreen(
    page: ParsedPage,
    localizeMessageRepository: LocalizeMessageRepository
) : NormalScreen(page, localizeMessageRepository) {
    /**
     * Set only in init and never changed, so it reflects the response at construction time.
     */
    val authenticationMethod: TwoFactorAuthenticationMethod

    init {
        // The cast throws ClassCastException for any other response type. A missing
        // confirmationNumberBtnCtrlInfo passes null on to fromNoticeType.
        val contactInfo = (page.apiResponse as SignUpApiResponse).confirmationNumberBtnCtrlInfo
        authenticationMethod =
            TwoFactorAuthenticationMethod.fromNoticeType(contactInfo?.confirmNumberNoticeType)
    }

    /**
     * This screen has no localizable text, so conversion is a no-op.
     */
    override fun localize(converter: LocalizeConverter) = Unit

    class Parser : ScreenParser() {

        override fun parse(
            page: ParsedPage,
            localizeMessageRepository: LocalizeMessageRepository
        ) =
            PasswordReminderInputOnetimeScreen(page, localizeMessageRepository)
    }

    companion object {

        /** パスワードリマインダー入力画面へ移行する */
        fun startAction() = Action(
            SignUpApiRequest(
                "RSWP110Control",
                "RSWP110A825",
                "RSWP110AIDA826"
            )
        )

        /** パスワードを送信 */
        fun submitPasswordAction(
            credentialType: CredentialType,
            onetimePassword: String,
            sendToJWestInfo: Boolean
        ) = Action(
            if (sendToJWestInfo) SignUpApiRequest(
                "RSWP110A825",
                when (credentialType) {
                    // The when has no else branch, so it must cover every CredentialType. For
                    // example, EXPRESS_RESERVE with sendToJWestInfo true yields ("RSWP110A825",
                    // "RSWP100AIDA613").
                    CredentialType.EXPRESS_RESERVE -> "RSWP100AIDA613"
                    CredentialType.J_WEST -> "RSWP100AIDA614"
                    CredentialType.SMART_EX -> "RSWP100AIDA615"
                }
            ).apply {
                // Both branches attach the entered code to the request they build.
                setOnetimePassword(onetimePassword)
            } else SignUpApiRequest("RSWP110A820", when (credentialType) {
                // Without J-West info the same credential maps to the 60x IDs, e.g.
                // EXPRESS_RESERVE gives ("RSWP110A820", "RSWP100AIDA603").
                CredentialType.EXPRESS_RESERVE -> "RSWP100AIDA603"
                CredentialType.J_WEST -> "RSWP100AIDA604"
                CredentialType.SMART_EX -> "RSWP100AIDA605"
            }).apply {
                setOnetimePassword(onetimePassword)
            }
        )

        /** 再送信ボタン */
        fun createResendAction(isOnetimePassword: Boolean) = Action(
            if (isOnetimePassword) SignUpApiRequest(
                "RSWP110A825",
                "RSWP100AIDA612"
            ) else SignUpApiRequest("RSWP110A820", "RSWP100AIDA602")
        )
    }
}
