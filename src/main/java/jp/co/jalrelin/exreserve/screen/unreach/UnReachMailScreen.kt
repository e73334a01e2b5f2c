/*
 * Shows the member's three mail slots at login, for mail that could not be delivered. Each field
 * is copied from an AuthApiResponse's mailUnknown, and mailAddressInfoList combines address, type
 * code and unreachable flag per slot. Properties are initialized in declaration order, so mails
 * must stay above the fields, and the address and flag fields above the list that reads them. A
 * response of another type leaves every field null or false.
 */
package jp.co.jalrelin.exreserve.screen.unreach

import jp.co.jalrelin.exreserve.model.enums.MembershipStatusType
import jp.co.jalrelin.exreserve.model.mail.MailAddressInfo
import jp.co.jalrelin.exreserve.model.navigation.ParsedPage
import jp.co.jalrelin.exreserve.model.retrofit.response.AuthApiResponse
import jp.co.jalrelin.exreserve.repository.LocalizeMessageRepository
import jp.co.jalrelin.exreserve.screen.ScreenParser

/**
 * メール不達画面（ログイン時）: the member's three mail slots, which of them could not be delivered
 * to, and the member.
 */
class UnReachMailScreen(
    page: ParsedPage,
    localizeMessageRepository: LocalizeMessageRepository
) : BaseUnReachMailScreen(page, localizeMessageRepository) {

    private val mails = (page.apiResponse as? AuthApiResponse)?.mailUnknown

    val memberId: String? = mails?.memberId
    val mailAddress: String? = mails?.comMail1
    val secondaryAddress: String? = mails?.comMail2
    val tertiaryAddress: String? = mails?.comMail3
    /**
     * A flag counts only when it is exactly "1"; any other value, or null, gives false.
     */
    val isPrimaryUnreachable: Boolean = mails?.comMailUnreachFlg1 == "1"
    val isSecondaryUnreachable: Boolean = mails?.comMailUnreachFlg2 == "1"
    val isTertiaryUnreachable: Boolean = mails?.comMailUnreachFlg3 == "1"
    val membershipStatusType: MembershipStatusType? = MembershipStatusType.fromCode(mails?.membershipStatus)

    /**
     * One entry per slot 1..3: an empty slot is unregistered, an undelivered address unreachable,
     * any other address registered.
     */
    val mailAddressInfoList: List<MailAddressInfo> = listOf(
        Triple(mailAddress, mails?.comMailType1, isPrimaryUnreachable),
        Triple(secondaryAddress, mails?.comMailType2, isSecondaryUnreachable),
        Triple(tertiaryAddress, mails?.comMailType3, isTertiaryUnreachable)
    ).mapIndexed { i, (address, typeCode, unreachable) ->
        when {
            // The list always has three entries, numbered i + 1, so 1 to 3. This test comes first,
            // so an empty slot is unregistered even when its unreachable flag is set.
            address.isNullOrEmpty() -> MailAddressInfo.ActiveMail.UnRegisteredMail(i + 1)
            // Since the isNullOrEmpty test above failed, address is non-null here. The type code
            // may still be null and goes to mailTypeOf as it is.
            unreachable -> MailAddressInfo.ActiveMail.UnReachableMail(i + 1, address, MailAddressInfo.mailTypeOf(typeCode))
            else -> MailAddressInfo.RegisteredMail(i + 1, address, MailAddressInfo.mailTypeOf(typeCode))
        }
    }

    class Parser : ScreenParser() {
        override fun parse(page: ParsedPage, localizeMessageRepository: LocalizeMessageRepository): UnReachMailScreen {
            return UnReachMailScreen(page, localizeMessageRepository)
        }
    }
}
