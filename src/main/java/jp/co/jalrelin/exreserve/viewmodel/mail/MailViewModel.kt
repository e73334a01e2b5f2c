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

    /**
     * The member's addresses in slot order (the first is slot 1), as the member forms hold them
     * without types: a blank one is an unregistered slot.
     */
    @JvmName("toMailAddressInfoListFromAddresses")
    fun toMailAddressInfoList(addresses: List<String>): List<MailAddressInfo> =
        toMailAddressInfoList(addresses.mapIndexed { i, address -> MailInputItem(i + 1, address, null) })
}
