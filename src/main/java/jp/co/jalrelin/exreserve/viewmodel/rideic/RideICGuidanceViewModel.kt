package jp.co.jalrelin.exreserve.viewmodel.rideic

import java.io.Serializable

import jp.co.jalrelin.exreserve.model.Caption
import jp.co.jalrelin.exreserve.model.enums.CredentialType
import jp.co.jalrelin.exreserve.screen.rideic.RideICGuidanceScreen

/**
 * IC乗車の案内: the page's text and the service the member signed in with, whose name the guidance
 * shows.
 */
class RideICGuidanceViewModel(screen: RideICGuidanceScreen, val credentialType: CredentialType) : Serializable {
    val caption: Caption = screen.caption
}
