/*
 * Builds the authentication request for an ID reminder: the constructor hands Action an empty
 * AuthApiRequest, and the init block fills in its ids and identifying fields according to the
 * credential type.
 */
package jp.co.jalrelin.exreserve.model.action

import jp.co.jalrelin.exreserve.model.Identification
import jp.co.jalrelin.exreserve.model.config.Binary
import jp.co.jalrelin.exreserve.model.enums.CredentialType
import jp.co.jalrelin.exreserve.model.retrofit.request.AuthApiRequest

/**
 * iD案内
 */
class IDRemindAction(
    identification: Identification
) : Action(
    apiRequest = AuthApiRequest(null, null, null)
) {
    init {
        (apiRequest as AuthApiRequest).also { request ->
            when (identification.credentialType) {
                // SMART_EX users are identified by card number, card expiration and birth date,
                // and every other credential type falls to the mail-address branch.
                CredentialType.SMART_EX -> {
                    request.controlId = "RSWP100Control"
                    request.pageId = "RSWP100A503"
                    request.actionId =
                        when (Binary.isForeign()) {
                            true -> "RSWP100AIDA505"
                            else -> "RSWP100AIDA503"
                        }
                    request.setCardNumber(identification.cardNumber)
                    request.setCardExpiration(identification.cardExpiration)
                    request.setBirthDay(identification.birthDay)
                    request.setBirthMonth(identification.birthMonth)
                    request.setBirthYear(identification.birthYear)
                }
                else -> {
                    request.controlId = "RSWP100Control"
                    request.pageId = "RSWP100A501"
                    request.actionId = "RSWP100AIDA501"
                    request.setMailAddress(identification.mailAddress)
                }
            }
        }
    }
}
