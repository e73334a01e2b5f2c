package jp.co.jalrelin.exreserve.viewmodel.reserve

import java.io.Serializable

import jp.co.jalrelin.exreserve.model.Caption
import jp.co.jalrelin.exreserve.model.retrofit.response.AuthApiResponse
import jp.co.jalrelin.exreserve.model.retrofit.response.ExternalIdLinkApiResponse
import jp.co.jalrelin.exreserve.model.retrofit.response.ModifyCustomerApiResponse
import jp.co.jalrelin.exreserve.model.retrofit.response.SignUpApiResponse
import jp.co.jalrelin.exreserve.model.retrofit.response.parameter.BtnDispCntlInfo
import jp.co.jalrelin.exreserve.model.retrofit.response.parameter.ConfirmationNumberBtnCtrlInfo
import jp.co.jalrelin.exreserve.screen.AuthSmsAuthenticationScreen
import jp.co.jalrelin.exreserve.screen.NormalScreen
import jp.co.jalrelin.exreserve.screen.SmsAuthenticationScreen

/**
 * ワンタイムパスワード（認証番号）入力画面に表示する値
 *
 * @param screen 認証番号の入力を求める画面。null なら案内も送信方法も持たない。
 */
class OneTimePasswordViewModel(screen: NormalScreen?) : Serializable {

    /**
     * The number went out by SMS (the screen type tells it).
     */
    val isSms: Boolean = screen is SmsAuthenticationScreen || screen is AuthSmsAuthenticationScreen

    /**
     * The server's guidance for the page.
     */
    val caption: Caption? = screen?.caption

    /**
     * How the number was sent: "0" mail, "1" SMS, "2" voice call; null when the page does not say.
     */
    val noticeType: String?

    /**
     * Whether the relief by mail / by voice call may be offered; false when the page does not say.
     */
    val isMailReliefShown: Boolean
    val isIvrReliefShown: Boolean

    init {
        val response = screen?.parsedPage?.apiResponse
        var ctrlInfo: ConfirmationNumberBtnCtrlInfo? = null
        var btnInfo: BtnDispCntlInfo? = null
        when (response) {
            is AuthApiResponse -> {
                ctrlInfo = response.confirmationNumberBtnCtrlInfo
                btnInfo = response.btnDispCntlInfo
            }
            is SignUpApiResponse -> {
                ctrlInfo = response.confirmationNumberBtnCtrlInfo
                btnInfo = response.btnDispCntlInfo
            }
            is ModifyCustomerApiResponse -> {
                ctrlInfo = response.confirmationNumberBtnCtrlInfo
                btnInfo = response.btnDispCntlInfo
            }
            is ExternalIdLinkApiResponse -> {
                ctrlInfo = response.confirmationNumberBtnCtrlInfo
                btnInfo = response.btnDispCntlInfo
            }
        }
        noticeType = ctrlInfo?.confirmNumberNoticeType
        isMailReliefShown = btnInfo?.mailBtnDispFlg == "1"
        isIvrReliefShown = btnInfo?.ivrBtnDispFlg == "1"
    }
}
