package jp.co.jalrelin.exreserve.model.retrofit.response

import jp.co.jalrelin.exreserve.model.retrofit.ApiResponseBase
import jp.co.jalrelin.exreserve.model.retrofit.response.parameter.BtnDispCntlInfo
import jp.co.jalrelin.exreserve.model.retrofit.response.parameter.ConfirmationNumberBtnCtrlInfo
import jp.co.jalrelin.exreserve.model.retrofit.response.parameter.PurchaseHistoryInfo
import jp.co.jalrelin.exreserve.model.retrofit.response.parameter.UserInformation

/**
 * 会員情報変更のレスポンス
 */
class ModifyCustomerApiResponse : ApiResponseBase() {
    var confirmationNumberBtnCtrlInfo: ConfirmationNumberBtnCtrlInfo? = null
    var btnDispCntlInfo: BtnDispCntlInfo? = null
    var authKey: String? = null
    var authToken: String? = null
    var authSecret: String? = null
    var userInformation: UserInformation? = null
    var purchaseHistoryInfo: PurchaseHistoryInfo? = null
}
