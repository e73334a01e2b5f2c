/*
 * Takes a snapshot of the home menu screen: the member's identity and status, purchase and feature
 * flags, the green program, and the notices. It is held as a Serializable value so it can be
 * passed on. Each value is read once, when the model is built.
 */
package jp.co.jalrelin.exreserve.viewmodel.menu

import java.io.Serializable
import jp.co.jalrelin.exreserve.model.GreenProgram
import jp.co.jalrelin.exreserve.model.Information
import jp.co.jalrelin.exreserve.model.enums.MembershipStatusType
import jp.co.jalrelin.exreserve.model.retrofit.code.MemberType
import jp.co.jalrelin.exreserve.screen.menu.MenuScreen

/**
 * ホーム画面に表示するメニューの内容
 */
class MenuViewModel(screen: MenuScreen) : Serializable {
    val customerUserId: String? = screen.customerUserId
    val loginId: String? = screen.loginId
    val isMember: Boolean = screen.isMember
    val jWestUserId: String? = screen.jWestUserId
    val membershipStatusType: MembershipStatusType? = screen.membershipStatusType
    val hasPurchased: Boolean = screen.hasPurchased
    val isCustomSearchAvailable: Boolean = screen.isCustomSearchAvailable
    val greenProgram: GreenProgram = screen.greenProgram
    val topInformation: Information? = screen.topInformation
    val informationList: List<Information> = screen.informationList

    /** アプリについて画面で表示するサービス種別 */
    val aboutAppInfo: MemberType = screen.memberType

    /**
     * Kept private, so callers read it only through isRouteSearchAvailable().
     */
    private val routeSearchAvailable: Boolean = screen.isRouteSearchAvailable

    /**
     * A route search link opened before login is only carried into the search when the menu
     * offers route search to this member.
     */
    fun isRouteSearchAvailable(): Boolean = routeSearchAvailable
}
