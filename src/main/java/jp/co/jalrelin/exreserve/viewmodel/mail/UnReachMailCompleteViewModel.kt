package jp.co.jalrelin.exreserve.viewmodel.mail

import java.io.Serializable

import jp.co.jalrelin.exreserve.model.mail.MailAddressInfo

/**
 * メールアドレス変更完了画面の表示内容
 *
 * @property mailAddressInfoList 変更後に登録されているアドレス
 * @property membershipNumber 会員番号
 * @property selectedMailList 今回変更したアドレス
 */
class UnReachMailCompleteViewModel(
    val mailAddressInfoList: List<MailAddressInfo>,
    val membershipNumber: String,
    val selectedMailList: List<MailAddressInfo>
) : Serializable {

    /**
     * The registered addresses whose slot was changed this time.
     */
    val changedMailList: List<MailAddressInfo>
        get() = mailAddressInfoList.filter { mail -> selectedMailList.any { it.index == mail.index } }
}
