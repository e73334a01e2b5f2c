package jp.co.jalrelin.exreserve.model.retrofit.response

import jp.co.jalrelin.exreserve.model.creditcard_auth.TankingInfo
import jp.co.jalrelin.exreserve.model.retrofit.ApiResponseBase
import jp.co.jalrelin.exreserve.model.retrofit.response.parameter.BtnDispCntlInfo
import jp.co.jalrelin.exreserve.model.retrofit.response.parameter.ConfirmationNumberBtnCtrlInfo
import jp.co.jalrelin.exreserve.model.retrofit.response.parameter.PurchaseHistoryInfo
import jp.co.jalrelin.exreserve.model.retrofit.response.parameter.UserInformation

/**
 * 会員情報変更のレスポンス
 */
class ModifyCustomerApiResponse : ApiResponseBase() {
    /** Message ids of the server's input check errors; null when the input passed. */
    var inputErrorList: List<String>? = null
    /** Values for the card company's tanking page; null while the card is still to be entered. */
    var tankingInfo: TankingInfo? = null
    /** Address of the card company's tanking page. */
    var tankingUrl: String? = null

    var confirmationNumberBtnCtrlInfo: ConfirmationNumberBtnCtrlInfo? = null
    var btnDispCntlInfo: BtnDispCntlInfo? = null
    var authKey: String? = null
    var authToken: String? = null
    var authSecret: String? = null
    var userInformation: UserInformation? = null
    var purchaseHistoryInfo: PurchaseHistoryInfo? = null
}
