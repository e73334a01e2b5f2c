/*
 * Sealed set of credit card screen variants, each holding the target url plus its own info object.
 * The toQueryString extension turns each variant into request parameters.
 */
package jp.co.jalrelin.exreserve.model.creditcard_auth

import java.io.Serializable

sealed class CreditCardAuthScreenType constructor(val url: String) : Serializable {

    class Tanking(
        url: String,
        val tankingInfo: TankingInfo,
        val cardNumber: String,
        private val rawExpiryDate: String,
        val cardholderName: String
    ) : CreditCardAuthScreenType(url) {

        /**
         * Yields the raw value only when it is exactly four digits, such as "0925". Values like
         * "09/25" or "925" become empty.
         */
        val expiryDate: String
            get() = when {
                rawExpiryDate.matches("[0-9]{4}".toRegex()) -> rawExpiryDate
                else -> ""
            }
    }

    class Validation(
        url: String,
        val validationInfo: ValidationInfo
    ) : CreditCardAuthScreenType(url)

    class IdEntification(
        url: String,
        val identificationInfo: IdentificationInfo
    ) : CreditCardAuthScreenType(url)
}
