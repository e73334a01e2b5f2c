package jp.co.jalrelin.exreserve.screen.unreach

import jp.co.jalrelin.exreserve.model.mail.MailAddressInfo
import jp.co.jalrelin.exreserve.model.navigation.ParsedPage
import jp.co.jalrelin.exreserve.repository.LocalizeMessageRepository
import jp.co.jalrelin.exreserve.screen.NormalScreen

/**
 * メールアドレス不達対応の画面の共通部分
 */
abstract class BaseUnReachMailScreen(
    page: ParsedPage,
    localizeMessageRepository: LocalizeMessageRepository
) : NormalScreen(page, localizeMessageRepository) {

    /**
     * A registered address of slot [index], its wire type code ("1" simple, "0" normal) turned
     * into a [jp.co.jalrelin.exreserve.model.mail.MailType].
     */
    protected fun createMailInfo(index: Int, address: String, typeCode: String): MailAddressInfo =
        MailAddressInfo.RegisteredMail(index, address, MailAddressInfo.mailTypeOf(typeCode))
}
