/*
 * Builds the sign-up request used for a password reminder. An empty SignUpApiRequest is passed up
 * to Action, and the init block then sets its control, page and action ids. It also copies the
 * identity fields and the risk-based cookie, with the set of fields chosen by credential type.
 */
package jp.co.jalrelin.exreserve.model.action

import jp.co.jalrelin.exreserve.model.Identification
import jp.co.jalrelin.exreserve.model.config.Binary
import jp.co.jalrelin.exreserve.model.enums.CredentialType
import jp.co.jalrelin.exreserve.model.retrofit.request.SignUpApiRequest
import jp.co.jalrelin.exreserve.realm.model.RiskBasedCookie

/**
 * パスワード案内
 */
class PasswordRemindAction(
    identification: Identification,
    cookie: RiskBasedCookie?
) : Action(
    apiRequest = SignUpApiRequest(null, null, null)
) {
    init {
        (apiRequest as SignUpApiRequest).also { request ->
            when (identification.credentialType) {
                CredentialType.EXPRESS_RESERVE -> {
                    request.controlId = "RSWP110Control"
                    request.pageId = "RSWP110A302"
                    request.actionId = "RSWP110AIDA202"
                    request.setBirthDay(identification.birthDay)
                    request.setBirthMonth(identification.birthMonth)
                    request.setBirthYear(identification.birthYear)
                    request.setMemberId(identification.memberId)
                    request.setTelephoneNumber(identification.telephoneNumber)
                    // A null cookie sends an empty name and value rather than leaving the fields
                    // unset, and every branch does the same.
                    request.setCookieName(cookie?.cookieName ?: "")
                    request.setCookieValue(cookie?.cookieValue ?: "")
                }
                CredentialType.J_WEST -> {
                    request.controlId = "RSWP110Control"
                    request.pageId = "RSWP110A302"
                    request.actionId = "RSWP110AIDA204"
                    request.setBirthDay(identification.birthDay)
                    request.setBirthMonth(identification.birthMonth)
                    request.setBirthYear(identification.birthYear)
                    // J_WEST sends the same memberId through the J-West setter instead of
                    // setMemberId.
                    request.setJWestMemberId(identification.memberId)
                    request.setTelephoneNumber(identification.telephoneNumber)
                    request.setCookieName(cookie?.cookieName ?: "")
                    request.setCookieValue(cookie?.cookieValue ?: "")
                }
                // SMART_EX sends card number and expiration in place of the telephone number, and
                // its action id depends on Binary.isForeign().
                CredentialType.SMART_EX -> {
                    request.pageId = "RSWP110A304"
                    request.actionId = if (Binary.isForeign()) "RSWP110AIDA804" else "RSWP110AIDA802"
                    request.controlId = "RSWP110Control"
                    request.setBirthDay(identification.birthDay)
                    request.setBirthMonth(identification.birthMonth)
                    request.setBirthYear(identification.birthYear)
                    request.setCardNumber(identification.cardNumber)
                    request.setCardExpiration(identification.cardExpiration)
                    request.setMemberId(identification.memberId)
                    request.setCookieName(cookie?.cookieName ?: "")
                    request.setCookieValue(cookie?.cookieValue ?: "")
                }
            }
        }
    }
}
