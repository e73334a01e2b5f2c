package jp.co.jalrelin.exreserve.screen.userinfo

import jp.co.jalrelin.exreserve.model.navigation.ParsedPage
import jp.co.jalrelin.exreserve.model.retrofit.response.ModifyCustomerApiResponse
import jp.co.jalrelin.exreserve.model.retrofit.response.parameter.UserInformation
import jp.co.jalrelin.exreserve.repository.LocalizeMessageRepository
import jp.co.jalrelin.exreserve.screen.NormalScreen
import jp.co.jalrelin.exreserve.screen.ScreenParser

/**
 * 会員情報変更の入力画面。登録済みの会員情報と、変更要求の入力に誤りがあればその結果を持つ。
 */
class EditUserInformationScreen(
    page: ParsedPage,
    localizeMessageRepository: LocalizeMessageRepository
) : NormalScreen(page, localizeMessageRepository) {

    private val response = page.apiResponse as? ModifyCustomerApiResponse

    /**
     * The member's registered information; null when the page came from another business (a
     * relief or link flow that only sends the member on to the phone form).
     */
    val userInformation: UserInformation? = response?.userInformation

    /**
     * The mobile phone number the one-time passwords go to; null when none is registered.
     */
    val phoneNumber: String? = userInformation?.mobilePhoneNumber

    /**
     * No mobile phone number is registered, so one must be entered before anything else.
     */
    val isPhoneNumberUnregistered: Boolean
        get() = phoneNumber.isNullOrEmpty()

    /**
     * The member has to complete the information (register a phone number) before going on.
     */
    val isEditRequired: Boolean
        get() = isPhoneNumberUnregistered

    /**
     * The server's input check messages in the current language; empty when the input passed.
     */
    val errorMessages: List<String> = response?.inputErrorList.orEmpty()
        .map { localizeMessageRepository.findMessage(it).toLocalizedString() }

    class Parser : ScreenParser() {
        override fun parse(page: ParsedPage, localizeMessageRepository: LocalizeMessageRepository): EditUserInformationScreen {
            return EditUserInformationScreen(page, localizeMessageRepository)
        }
    }
}
