/*
 * Holds the result of a card authentication: an id that is always present, plus an optional block
 * of identity data. Every identity field is a nullable String, so whoever reads the block must
 * handle each missing value on its own.
 */
package jp.co.jalrelin.exreserve.model.retrofit.response.parameter

import java.io.Serializable

/**
 * 本人認証: the card authentication parameter id and the identity data the card company asks for.
 */
class SecureAuthenticationParameterInfo(
    val authParameterId: String,
    val identificationRequestInfo: IdentificationRequestInfo?
) : Serializable {
    /**
     * The fields carry no format checks. Names, kana, postal code and address are split over
     * numbered fields exactly as received, so any joining or validation is left to the reader.
     */
    class IdentificationRequestInfo(
        val name1: String?,
        val name2: String?,
        val kana1: String?,
        val kana2: String?,
        val birthday: String?,
        val postNumberCode1: String?,
        val postNumberCode2: String?,
        val address1: String?,
        val address2: String?,
        val address3: String?,
        val address4: String?,
        val address5: String?,
        val houseMultiUnit: String?,
        val cardTransactionMethodCode: String?,
        val issuerMethodCode: String?,
        val azukeruId: String?,
        val inputIdentificationCode: String?,
        val inputIdentificationNumber: String?,
        val issueDate: String?,
        val validityPeriod: String?,
        val phoneNumberCode: String?,
        val phoneNumber: String?,
        val memo: String?
    ) : Serializable
}
