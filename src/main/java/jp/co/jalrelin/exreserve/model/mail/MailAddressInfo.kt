package jp.co.jalrelin.exreserve.model.mail

import java.io.Serializable

/**
 * 会員のメールアドレス1枠分の情報
 *
 * @property index 登録枠の番号（1..3）
 * @property address アドレス（未登録の枠は null）
 * @property mailType メール種別（未登録の枠は null）
 */
sealed class MailAddressInfo(
    val index: Int,
    val address: String?,
    val mailType: MailType?
) : Serializable {

    /** 登録済みで配信できるアドレス */
    class RegisteredMail(index: Int, address: String, mailType: MailType?) :
        MailAddressInfo(index, address, mailType)

    /** 会員の対応が必要な枠 */
    sealed class ActiveMail(index: Int, address: String?, mailType: MailType?) :
        MailAddressInfo(index, address, mailType) {

        /** アドレスが登録されていない枠 */
        class UnRegisteredMail(index: Int) : ActiveMail(index, null, null)

        /** 登録済みだが配信できなかったアドレス */
        class UnReachableMail(index: Int, address: String, mailType: MailType?) :
            ActiveMail(index, address, mailType)
    }

    companion object {
        /**
         * The wire type code: "1" is a simple mail, "0" a normal one; any other code gives null.
         */
        fun mailTypeOf(typeCode: String?): MailType? = when (typeCode) {
            "1" -> MailType.SIMPLE
            "0" -> MailType.NONE
            else -> null
        }
    }
}
