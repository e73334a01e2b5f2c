/*
 * Lists the member's addresses after a change. init reads the three slots from an
 * AuthApiResponse's mailUnknown and turns each filled one into registered mail through the base
 * class's createMailInfo.
 */
package jp.co.jalrelin.exreserve.screen.unreach

import jp.co.jalrelin.exreserve.model.mail.MailAddressInfo
import jp.co.jalrelin.exreserve.model.navigation.ParsedPage
import jp.co.jalrelin.exreserve.model.retrofit.response.AuthApiResponse
import jp.co.jalrelin.exreserve.repository.LocalizeMessageRepository
import jp.co.jalrelin.exreserve.screen.ScreenParser

/**
 * メールアドレス変更完了画面: the member's addresses as registered now.
 */
class UnReachMailCompleteScreen(
    page: ParsedPage,
    localizeMessageRepository: LocalizeMessageRepository
) : BaseUnReachMailScreen(page, localizeMessageRepository) {

    /**
     * The registered slots in index order; an empty slot is left out, a filled one must carry a
     * type code.
     */
    val mailAddressInfoList: List<MailAddressInfo>

    init {
        // A response of another type, or a missing mailUnknown, gives an empty list.
        val mails = (page.apiResponse as? AuthApiResponse)?.mailUnknown
        mailAddressInfoList = if (mails == null) {
            listOf()
        } else {
            listOf(
                Triple(1, mails.comMail1, mails.comMailType1),
                Triple(2, mails.comMail2, mails.comMailType2),
                Triple(3, mails.comMail3, mails.comMailType3)
            ).filter { !it.second.isNullOrEmpty() }
                .map { createMailInfo(it.first, it.second!!, it.third!!) }
        }
    }

    class Parser : ScreenParser() {
        override fun parse(page: ParsedPage, localizeMessageRepository: LocalizeMessageRepository): UnReachMailCompleteScreen {
            return UnReachMailCompleteScreen(page, localizeMessageRepository)
        }
    }
}
