/*
 * Screen for credit card authentication that, during construction, takes an auth key, token and
 * secret from the page's API response. The values are copied only when the response is a sign-up
 * or modify-customer response. Any other response leaves all three null. The nested Parser creates
 * the screen from a ParsedPage.
 */
package jp.co.jalrelin.exreserve.screen.creditcard

import jp.co.jalrelin.exreserve.model.navigation.ParsedPage
import jp.co.jalrelin.exreserve.model.retrofit.response.ModifyCustomerApiResponse
import jp.co.jalrelin.exreserve.model.retrofit.response.SignUpApiResponse
import jp.co.jalrelin.exreserve.repository.LocalizeMessageRepository
import jp.co.jalrelin.exreserve.screen.NormalScreen
import jp.co.jalrelin.exreserve.screen.ScreenParser

/**
 * クレジットカード認証の画面です。
 */
class CreditCardAuthScreen(
    page: ParsedPage,
    localizeMessageRepository: LocalizeMessageRepository
) : NormalScreen(page, localizeMessageRepository) {
    /**
     * These are nullable because the fallback branch sets them to null, and each init branch
     * assigns all three exactly once so the vals are always initialized.
     */
    private val authKey: String?
    private val authToken: String?
    private val authSecret: String?

    init {
        // Keeping the response in a local val lets the is checks below smart-cast it to reach the
        // typed auth fields.
        val response = page.apiResponse
        if (response is SignUpApiResponse) {
            authKey = response.authKey
            authToken = response.authToken
            authSecret = response.authSecret
        } else if (response is ModifyCustomerApiResponse) {
            authKey = response.authKey
            authToken = response.authToken
            authSecret = response.authSecret
        } else {
            // Any response that is neither type ends up here, including a null one, because an is
            // check on null is false.
            authKey = null
            authToken = null
            authSecret = null
        }
    }

    /**
     * This returns the concrete CreditCardAuthScreen type, so callers get the screen class
     * directly without casting.
     */
    class Parser : ScreenParser() {
        override fun parse(page: ParsedPage, localizeMessageRepository: LocalizeMessageRepository): CreditCardAuthScreen {
            return CreditCardAuthScreen(page, localizeMessageRepository)
        }
    }
}
