/*
 * Builds a screen from an auth API response that can carry up to three mail addresses, and turns
 * the user's edits into a registration request. The init block copies each non-empty address slot
 * of the response's mailUnknown block into mailAddressList, and keeps the credit company and
 * telephone number. createRegisterAction clears all three request slots, writes the stored list,
 * then writes the changed list. A changed entry therefore overrides a stored entry with the same
 * index. Parser only constructs the screen.
 */
package jp.co.jalrelin.exreserve.screen.unreach

import jp.co.jalrelin.exreserve.model.action.Action
import jp.co.jalrelin.exreserve.model.enums.CredentialType
import jp.co.jalrelin.exreserve.model.mail.MailAddressInfo
import jp.co.jalrelin.exreserve.model.mail.MailType
import jp.co.jalrelin.exreserve.model.navigation.ParsedPage
import jp.co.jalrelin.exreserve.model.retrofit.request.AuthApiRequest
import jp.co.jalrelin.exreserve.model.retrofit.response.AuthApiResponse
import jp.co.jalrelin.exreserve.repository.LocalizeMessageRepository
import jp.co.jalrelin.exreserve.screen.Screen
import jp.co.jalrelin.exreserve.screen.ScreenParser

class UnReachMailRegisterScreen(
    page: ParsedPage,
    localizeMessageRepository: LocalizeMessageRepository,
) : BaseUnReachMailScreen(page, localizeMessageRepository) {

    /**
     * Backing list, filled once in init in slot order 1 to 3; it is exposed read-only through
     * mailAddressList.
     */
    private val _mailAddressList = mutableListOf<MailAddressInfo>()
    val mailAddressList: List<MailAddressInfo> get() = _mailAddressList

    // フィールドに保存
    private var telNo: String? = null

    var creditCompany: String? = null
        private set

    init {
        (page.apiResponse as? AuthApiResponse)?.mailUnknown?.run {
            // Whenever an address is present, its matching type field is assumed non-null; if that
            // type is null, the !! throws a NullPointerException.
            if (!comMail1.isNullOrEmpty()) {
                _mailAddressList.add(
                    createMailInfo(1, comMail1!!, comMailType1!!)
                )
            }
            if (!comMail2.isNullOrEmpty()) {
                _mailAddressList.add(
                    createMailInfo(2, comMail2!!, comMailType2!!)
                )
            }
            if (!comMail3.isNullOrEmpty()) {
                _mailAddressList.add(
                    createMailInfo(3, comMail3!!, comMailType3!!)
                )
            }
            creditCompany = comCreditCompany

            // The qualified this is needed because inside run the plain name telNo refers to the
            // mailUnknown block's own property.
            this@UnReachMailRegisterScreen.telNo = telNo
        }
    }

    fun createRegisterAction(
        type: CredentialType,
        changedInfoList: List<MailAddressInfo>,
    ): Action {
        // SMART_EX credentials get one pair of request IDs, and every other credential type gets
        // the other pair.
        val apiRequest = if (type == CredentialType.SMART_EX) {
            // SMARTEX用リクエスト送信
            AuthApiRequest("RSWP100A604", "RSWP100AIDA606")
        } else {
            // 一般会員用リクエスト送信
            AuthApiRequest("RSWP100A601", "RSWP100AIDA601")
        }

        // 全部初期化
        apiRequest.comMail1 = ""
        // All slots are reset to an empty address and type "0" first, so a slot filled by neither
        // list is still sent with defined values.
        apiRequest.comMailType1 = "0"
        apiRequest.comMail2 = ""
        apiRequest.comMailType2 = "0"
        apiRequest.comMail3 = ""
        apiRequest.comMailType3 = "0"

        // すでに登録されているメールアドレスを送る
        addMailsToRequest(apiRequest, mailAddressList)

        // 送る必要があるメールアドレスを送る
        addMailsToRequest(apiRequest, changedInfoList)

        return Action(apiRequest)
    }

    /**
     * Skips entries with an empty address or a null type, and ignores any index outside 1 to 3. A
     * later entry for the same index wins. For example, a stored slot 2 "a@x" SIMPLE followed by a
     * changed slot 2 "b@x" of another type leaves comMail2 = "b@x" and comMailType2 = "0". A
     * skipped empty entry cannot blank a slot that the stored list already filled.
     */
    private fun addMailsToRequest(apiRequest: AuthApiRequest, list: List<MailAddressInfo>) {
        list
            .filter { !it.address.isNullOrEmpty() && it.mailType != null }
            .forEach {
                when (it.index) {
                    1 -> {
                        apiRequest.comMail1 = it.address
                        // SIMPLE maps to "1" and any other type maps to "0".
                        apiRequest.comMailType1 = if (it.mailType == MailType.SIMPLE) {
                            "1"
                        } else {
                            "0"
                        }
                    }
                    2 -> {
                        apiRequest.comMail2 = it.address
                        apiRequest.comMailType2 = if (it.mailType == MailType.SIMPLE) {
                            "1"
                        } else {
                            "0"
                        }
                    }
                    3 -> {
                        apiRequest.comMail3 = it.address
                        apiRequest.comMailType3 = if (it.mailType == MailType.SIMPLE) {
                            "1"
                        } else {
                            "0"
                        }
                    }
                }
            }
    }

    class Parser : ScreenParser() {
        override fun parse(
            page: ParsedPage,
            localizeMessageRepository: LocalizeMessageRepository
        ): Screen {
            return UnReachMailRegisterScreen(page, localizeMessageRepository)
        }
    }
}
