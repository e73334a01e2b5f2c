/*
 * Screen shown when a new reservation returns an identification request, built from the page's API
 * response. Construction accepts only a new-reserve response that carries secure authentication
 * parameter info with identification request info inside it. From these it stores the auth
 * parameter id and copies the request data into an IdentificationInfo. If any of these is missing,
 * init throws IllegalArgumentException, so Parser.parse throws too and no screen is created.
 */
package jp.co.jalrelin.exreserve.screen.creditcard

import jp.co.jalrelin.exreserve.model.creditcard_auth.IdentificationInfo
import jp.co.jalrelin.exreserve.model.navigation.ParsedPage
import jp.co.jalrelin.exreserve.model.retrofit.response.NewReserveApiResponse
import jp.co.jalrelin.exreserve.repository.LocalizeMessageRepository
import jp.co.jalrelin.exreserve.screen.NormalScreen
import jp.co.jalrelin.exreserve.screen.ScreenParser

/**
 * 本人認証のアクションが返却されたときに表示される画面です。
 */
class IdentificationRequestScreen(page: ParsedPage, localizeMessageRepository: LocalizeMessageRepository) :
        NormalScreen(page, localizeMessageRepository) {
    /**
     * Both properties are non-null, so init must either assign them or throw before the object
     * exists.
     */
    val authParameterId: String
    val identificationInfo: IdentificationInfo

    init {
        val response = page.apiResponse
        // This rejects any other response type, including null, and after the check the response
        // is smart-cast to NewReserveApiResponse.
        if (response !is NewReserveApiResponse) {
            throw IllegalArgumentException("secureAuthenticationParameterInfo is null")
        }
        // The Elvis operator turns a missing info object into an exception instead of leaving the
        // screen partly filled.
        val secureAuthParameterInfo = response.secureAuthenticationParameterInfo
                ?: throw IllegalArgumentException("secureAuthenticationParameterInfo is null")

        // This is assigned before the identification data is checked, but if that later check
        // throws, the half-built screen is discarded along with the exception.
        authParameterId = secureAuthParameterInfo.authParameterId
        // A response that has parameter info but no identification request info is also rejected,
        // with its own message.
        val data = secureAuthParameterInfo.identificationRequestInfo
            ?: throw IllegalArgumentException("IdentificationRequestInfo is null")

        // Each field is copied one-to-one under the same name, so a field added to the response
        // reaches the screen only if it is also added to IdentificationInfo and to this call.
        identificationInfo = IdentificationInfo(
                name1 = data.name1,
                name2 = data.name2,
                kana1 = data.kana1,
                kana2 = data.kana2,
                birthday = data.birthday,
                postNumberCode1 = data.postNumberCode1,
                postNumberCode2 = data.postNumberCode2,
                address1 = data.address1,
                address2 = data.address2,
                address3 = data.address3,
                address4 = data.address4,
                address5 = data.address5,
                houseMultiUnit = data.houseMultiUnit,
                cardTransactionMethodCode = data.cardTransactionMethodCode,
                issuerMethodCode = data.issuerMethodCode,
                azukeruId = data.azukeruId,
                inputIdentificationCode = data.inputIdentificationCode,
                inputIdentificationNumber = data.inputIdentificationNumber,
                issueDate = data.issueDate,
                validityPeriod = data.validityPeriod,
                phoneNumberCode = data.phoneNumberCode,
                phoneNumber = data.phoneNumber,
                memo = data.memo
        )
    }

    /**
     * Because the constructor validates the response, parse throws IllegalArgumentException for a
     * page without the required identification data.
     */
    class Parser : ScreenParser() {
        override fun parse(page: ParsedPage, localizeMessageRepository: LocalizeMessageRepository): IdentificationRequestScreen {
            return IdentificationRequestScreen(page, localizeMessageRepository)
        }
    }
}
