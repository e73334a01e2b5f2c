package jp.co.jalrelin.exreserve.viewmodel.mail

import android.content.Context

import java.io.Serializable

import jp.co.jalrelin.exreserve.model.mail.MailAddressInfo
import jp.co.jalrelin.exreserve.model.mail.MailType

/**
 * メールアドレス変更（入力）画面の表示内容
 *
 * @property creditCompany カード会社名（案内に表示する。ない場合は null）
 * @property mailAddressInfoList 現在登録されているアドレス
 */
class UnReachMailChangeViewModel(
    context: Context,
    val creditCompany: String?,
    val mailAddressInfoList: List<MailAddressInfo>
) : Serializable {

    constructor(context: Context, mailAddressInfoList: List<MailAddressInfo>) :
        this(context, null, mailAddressInfoList)

    /**
     * The localized mail type names, index i naming MailType.values()[i], for the type pickers.
     */
    val mailTypeNames: List<String> = MailType.getLocalizedNames(context)
}
