/*
 * Holds the state of the one-time code input screen. At construction it reads the
 * confirmation-number button control info from the page's response and derives the two-factor
 * method from its notice type. The response must be an auth or a sign-up response; any other type
 * fails. The two builder methods each wrap an AuthApiRequest in an Action, picking the request
 * codes by whether the flow is sign-up or login. Parser creates the screen, and the companion
 * supplies a fixed control action.
 */
package jp.co.jalrelin.exreserve.screen

import jp.co.jalrelin.exreserve.model.action.Action
import jp.co.jalrelin.exreserve.model.enums.TwoFactorAuthenticationMethod
import jp.co.jalrelin.exreserve.model.navigation.ParsedPage
import jp.co.jalrelin.exreserve.model.retrofit.request.AuthApiRequest
import jp.co.jalrelin.exreserve.model.retrofit.response.AuthApiResponse
import jp.co.jalrelin.exreserve.model.retrofit.response.SignUpApiResponse
import jp.co.jalrelin.exreserve.repository.LocalizeMessageRepository

open class AuthInputOnetimeScreen(
    page: ParsedPage,
    localizeMessageRepository: LocalizeMessageRepository
) : NormalScreen(page, localizeMessageRepository) {

    val authMethod: TwoFactorAuthenticationMethod

    init {
        // Both branches read a field of the same name from two unrelated response types. Any other
        // response type, including a null response, throws IllegalArgumentException, so
        // construction fails. Only pages carrying one of these two responses can be parsed into
        // this screen.
        val ctrl = when {
            page.apiResponse is AuthApiResponse -> (page.apiResponse as AuthApiResponse).confirmationNumberBtnCtrlInfo
            page.apiResponse is SignUpApiResponse -> (page.apiResponse as SignUpApiResponse).confirmationNumberBtnCtrlInfo
            // 他のレスポンスの場合はエラー
            else -> throw IllegalArgumentException("btnDispCntlInfo is null")
        }

        // The control info itself may be null even when the response type matches. In that case
        // null is passed to fromNoticeType, and that method decides which method a null notice
        // type maps to.
        this.authMethod =
            TwoFactorAuthenticationMethod.fromNoticeType(ctrl?.confirmNumberNoticeType)
    }

    /**
     * 認証番号再送信ボタン押下
     *
     * @param isSignUp ログインまたは、新規登録の認証のケース
     */
    fun buildResendAction(isSignUp: Boolean): Action {
        // For each flow, resend and submit share the first code and differ only in the second.
        val apiRequest = if (isSignUp) {
            // 新規登録 再送信ボタンの場合
            AuthApiRequest("RSWP100A825", "RSWP100AIDA612")
        } else {
            // ログイン 再送信ボタンの場合
            AuthApiRequest("RSWP100A820", "RSWP100AIDA602")
        }
        return Action(apiRequest)
    }

    /**
     * 認証番号送信ボタン押下
     *
     * @param confirmNumber 認証番号
     * @param isSignUp      ログインまたは、新規登録の認証のケース
     */
    fun buildSubmitAction(confirmNumber: String, isSignUp: Boolean): Action {
        val apiRequest: AuthApiRequest
        if (isSignUp) {
            // 新規登録 送信ボタンの場合
            apiRequest = AuthApiRequest("RSWP100A825", "RSWP100AIDA613")
            // The entered number is passed through as given, with no trimming or validation here,
            // so an empty string is sent unchanged.
            apiRequest.setConfirmationNumber(confirmNumber)
        } else {
            // ログイン 送信ボタンの場合
            apiRequest = AuthApiRequest("RSWP100A820", "RSWP100AIDA603")
            apiRequest.setConfirmationNumber(confirmNumber)
        }

        return Action(apiRequest)
    }

    class Parser : ScreenParser() {
        /**
         * The init block's exception is not caught here, so an unsupported response propagates out
         * of parse.
         */
        override fun parse(page: ParsedPage, localizeMessageRepository: LocalizeMessageRepository): Screen {
            return AuthInputOnetimeScreen(page, localizeMessageRepository)
        }
    }

    companion object {
        /**
         * Builds a new Action with a fixed three-code request on every call, independent of any
         * screen instance.
         */
        fun createControlAction(): Action =
            Action(AuthApiRequest("RSWP100Control", "RSWP100A825", "RSWP100AIDA826"))
    }
}
