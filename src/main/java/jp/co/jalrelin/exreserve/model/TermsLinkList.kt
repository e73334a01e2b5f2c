package jp.co.jalrelin.exreserve.model

import java.io.Serializable

/**
 * The terms a member has to agree to, with the server's guide message.
 */
class TermsLinkList(
    val termsLinks: List<TermsInfo>,
    val message: LocalizeMessage? = null
) : Serializable
