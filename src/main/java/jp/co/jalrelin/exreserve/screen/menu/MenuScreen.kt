/*
 * Turns the menu page's authentication response into the values the menu shows: the member's
 * identity and type, the availability flags, the green point balance and the notices. The Parser
 * only constructs the screen, and init sets every field once from menuInfo. Each notice entry goes
 * through toInformation, which parses its date with a strict yyyyMMdd format.
 */
package jp.co.jalrelin.exreserve.screen.menu

import java.text.SimpleDateFormat
import java.util.Locale
import jp.co.jalrelin.exreserve.model.GreenProgram
import jp.co.jalrelin.exreserve.model.Information
import jp.co.jalrelin.exreserve.model.Point
import jp.co.jalrelin.exreserve.model.enums.MembershipStatusType
import jp.co.jalrelin.exreserve.model.navigation.ParsedPage
import jp.co.jalrelin.exreserve.model.retrofit.code.MemberType
import jp.co.jalrelin.exreserve.model.retrofit.response.AuthApiResponse
import jp.co.jalrelin.exreserve.model.retrofit.response.parameter.MenuInfo
import jp.co.jalrelin.exreserve.repository.LocalizeMessageRepository
import jp.co.jalrelin.exreserve.screen.NormalScreen
import jp.co.jalrelin.exreserve.screen.Screen
import jp.co.jalrelin.exreserve.screen.ScreenParser

/**
 * メニュー画面 (RSWP120A101)
 */
class MenuScreen(
    page: ParsedPage,
    localizeMessageRepository: LocalizeMessageRepository
) : NormalScreen(page, localizeMessageRepository) {

    class Parser : ScreenParser() {
        override fun parse(
            page: ParsedPage,
            localizeMessageRepository: LocalizeMessageRepository
        ): Screen {
            return MenuScreen(page, localizeMessageRepository)
        }
    }

    val customerUserId: String?
    val loginId: String?
    val isMember: Boolean
    val memberType: MemberType
    val jWestUserId: String?
    val membershipStatusType: MembershipStatusType?
    val hasPurchased: Boolean
    val isRouteSearchAvailable: Boolean
    val isCustomSearchAvailable: Boolean
    val greenProgram: GreenProgram
    val topInformation: Information?
    val informationList: List<Information>

    init {
        // The cast throws on any other response type, and a page without menu info throws, so a
        // menu is never built from another page.
        val menuInfo = requireNotNull((page.apiResponse as AuthApiResponse).menuInfo) { "menuInfo is null" }
        customerUserId = menuInfo.customerUserId
        loginId = menuInfo.loginId
        // Each flag read here is true only for the exact string "1"; null, "0" or any other value
        // gives false.
        isMember = menuInfo.memberFlg == "1"
        memberType = MemberType.fromUserFlag(menuInfo.userFlg)
        // An empty id is stored as null, so callers need only a null check.
        jWestUserId = menuInfo.jWestUserId?.takeIf { it.isNotEmpty() }
        membershipStatusType = MembershipStatusType.fromCode(menuInfo.membershipStatus)
        hasPurchased = menuInfo.purchaseFlg == "1"
        isRouteSearchAvailable = menuInfo.routeSearchFlg == "1"
        isCustomSearchAvailable = menuInfo.customSearchFlg == "1"
        // A null greenPoint selects NoPoint, and any non-null value is wrapped as HasPoint.
        greenProgram = menuInfo.greenPoint?.let { GreenProgram.HasPoint(Point(it)) } ?: GreenProgram.NoPoint
        topInformation = menuInfo.topInformation?.let { toInformation(it) }
        // A missing list gives an empty list, and the notices keep the server's order.
        informationList = menuInfo.informationList.orEmpty().map { toInformation(it) }
    }

    private fun toInformation(item: MenuInfo.InformationItem): Information {
        // A date that does not parse leaves the notice undated; an empty URL means text only.
        val date = item.infoDate?.let {
            // In non-lenient mode an out-of-range field is rejected instead of rolling into the
            // next month, and the ParsePosition overload returns null rather than throwing.
            SimpleDateFormat("yyyyMMdd", Locale.ENGLISH).apply { isLenient = false }.parse(it, java.text.ParsePosition(0))
        }
        return Information(
            title = item.infoTitle.orEmpty(),
            message = item.infoMessage.orEmpty(),
            date = date,
            url = item.infoUrl?.takeIf { it.isNotEmpty() }
        )
    }
}
