package jp.co.jalrelin.exreserve.viewmodel

import java.io.Serializable
import jp.co.jalrelin.exreserve.model.TermsLinkList
import jp.co.jalrelin.exreserve.screen.UnAgreeMemberScreen

/**
 * The terms a member still has to agree to, carried to TermsActivity.
 */
class UnAgreeMemberViewModel(screen: UnAgreeMemberScreen) : Serializable {
    val termsList: TermsLinkList = screen.termsLinkList
}
