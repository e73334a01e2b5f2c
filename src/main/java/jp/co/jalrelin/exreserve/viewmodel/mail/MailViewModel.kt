package jp.co.jalrelin.exreserve.viewmodel.mail

import android.content.Context

import jp.co.jalrelin.exreserve.model.mail.MailAddressInfo
import jp.co.jalrelin.exreserve.model.mail.MailInputItem

/**
 * メールアドレス入力欄の値を送信用に変換する
 */
@Suppress("UNUSED_PARAMETER")
class MailViewModel(context: Context) {

    /**
     * One entry per row: a blank address is an unregistered slot, any other a registered address
     * with its type.
     */
    fun toMailAddressInfoList(items: List<MailInputItem>): List<MailAddressInfo> =
        items.map {
            if (it.address.isBlank()) {
                MailAddressInfo.ActiveMail.UnRegisteredMail(it.index)
            } else {
                MailAddressInfo.RegisteredMail(it.index, it.address, it.mailType)
            }
        }
}
