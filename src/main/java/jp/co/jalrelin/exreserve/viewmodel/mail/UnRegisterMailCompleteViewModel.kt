package jp.co.jalrelin.exreserve.viewmodel.mail

import android.content.Context

import java.io.Serializable

import jp.co.jalrelin.exreserve.model.mail.MailAddressInfo

/**
 * メールアドレス登録完了画面の表示内容
 *
 * @property membershipNumber 会員番号
 */
class UnRegisterMailCompleteViewModel(
    context: Context,
    mailAddressInfoList: List<MailAddressInfo>,
    val membershipNumber: String
) : Serializable {

    /**
     * One line per registered address: the address and, when known, its localized mail type.
     */
    val mailLines: List<String> = mailAddressInfoList.map { mail ->
        val type = mail.mailType?.let { context.getString(it.stringResId) }
        if (type == null) mail.address ?: "" else "${mail.address ?: ""} ($type)"
    }
}
