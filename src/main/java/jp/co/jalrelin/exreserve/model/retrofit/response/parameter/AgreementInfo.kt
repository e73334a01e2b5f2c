package jp.co.jalrelin.exreserve.model.retrofit.response.parameter

import java.io.Serializable

/**
 * 同意事項: the terms to agree to and the guide message id shown above them.
 */
class AgreementInfo(
    val agreementLinkList: List<AgreementLink>?,
    val agreementGuideMessage: String?
) : Serializable {
    class AgreementLink(
        val agreementLinkName: String,
        val agreementLink: String
    ) : Serializable
}
