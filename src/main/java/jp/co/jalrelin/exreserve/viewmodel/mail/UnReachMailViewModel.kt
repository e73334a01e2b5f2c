package jp.co.jalrelin.exreserve.viewmodel.mail

import java.io.Serializable

import jp.co.jalrelin.exreserve.model.enums.CredentialType
import jp.co.jalrelin.exreserve.model.enums.MembershipStatusType
import jp.co.jalrelin.exreserve.model.mail.MailAddressInfo

/**
 * メール不達の会員情報: what the login's mail-unknown page told about the member's three mail slots,
 * handed to UnReachMailActivity.
 *
 * @property mailAddressInfoList 3枠分のアドレス
 * @property membershipNumber 会員番号
 * @property membershipStatus 会員状態
 * @property phoneNumber 登録済みの携帯電話番号（未登録は空）
 */
class UnReachMailViewModel(
    val mailAddressInfoList: List<MailAddressInfo>,
    val membershipNumber: String,
    val credentialType: CredentialType,
    val mailAddress: String,
    val secondaryAddress: String?,
    val tertiaryAddress: String?,
    val isPrimaryUnreachable: Boolean,
    val isSecondaryUnreachable: Boolean,
    val isTertiaryUnreachable: Boolean,
    val membershipStatus: MembershipStatusType?,
    val phoneNumber: String = ""
) : Serializable {

    /** The address the member logs in with heads the notice. */
    val title: String
        get() = mailAddress

    /** The addresses mail could not be delivered to, one a line. */
    val description: String
        get() = listOf(
            mailAddress.takeIf { isPrimaryUnreachable },
            secondaryAddress.takeIf { isSecondaryUnreachable },
            tertiaryAddress.takeIf { isTertiaryUnreachable }
        ).filterNot { it.isNullOrEmpty() }.joinToString("\n")

    /** The member quotes the membership number when contacting the service. */
    val contactInfo: String
        get() = membershipNumber

    /** Some registered address still receives mail. */
    val hasChangedEmail: Boolean
        get() = mailAddressInfoList.any { it is MailAddressInfo.RegisteredMail }

    /** Every registered address failed. */
    val hasEmailOfAllToDeliver: Boolean
        get() = mailAddressInfoList.none { it is MailAddressInfo.RegisteredMail } &&
            mailAddressInfoList.any { it is MailAddressInfo.ActiveMail.UnReachableMail }

    /** A slot has no address yet. */
    val hasUnregisteredMail: Boolean
        get() = mailAddressInfoList.any { it is MailAddressInfo.ActiveMail.UnRegisteredMail }
}
