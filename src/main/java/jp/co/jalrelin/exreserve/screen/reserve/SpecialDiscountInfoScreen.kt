/*
 * Builds the special-discount screen from a ModifyReserveApiResponse and turns the user's choices
 * on it into follow-up requests. The init block reads specialDiscountInfo once. It resolves that
 * object's message and converts its four display flags and its equipment list into read-only
 * properties. buildNextAction and buildChangeAction both call isAltPage, which checks the parsed
 * page id, to pick one of two pairs of request class and method names. buildChangeAction also
 * attaches the chosen change type and equipment code.
 */
package jp.co.jalrelin.exreserve.screen.reserve

import jp.co.jalrelin.exreserve.extension.toBoolean
import jp.co.jalrelin.exreserve.model.LocalizeMessage
import jp.co.jalrelin.exreserve.model.action.Action
import jp.co.jalrelin.exreserve.model.enums.SelectEquipmentType
import jp.co.jalrelin.exreserve.model.navigation.ParsedPage
import jp.co.jalrelin.exreserve.model.reservation.SpecialDiscountChangeType
import jp.co.jalrelin.exreserve.model.retrofit.request.ModifyReserveApiRequest
import jp.co.jalrelin.exreserve.model.retrofit.response.ModifyReserveApiResponse
import jp.co.jalrelin.exreserve.model.retrofit.response.parameter.SpecialDiscountInfo
import jp.co.jalrelin.exreserve.repository.LocalizeMessageRepository
import jp.co.jalrelin.exreserve.screen.NormalScreen
import jp.co.jalrelin.exreserve.screen.Screen
import jp.co.jalrelin.exreserve.screen.ScreenParser

class SpecialDiscountInfoScreen(
    page: ParsedPage,
    localizeMessageRepository: LocalizeMessageRepository
) : NormalScreen(page, localizeMessageRepository) {

    class Parser : ScreenParser() {
        override fun parse(page: ParsedPage, localizeMessageRepository: LocalizeMessageRepository): Screen {
            return SpecialDiscountInfoScreen(page, localizeMessageRepository)
        }
    }

    val localizeMessage: LocalizeMessage

    private val specialDiscountDisplayed: Boolean
    val isSpecialDiscountDisplayed: Boolean get() = specialDiscountDisplayed

    private val seatChangeDisplayed: Boolean
    val isSeatChangeDisplayed: Boolean get() = seatChangeDisplayed

    private val trainChangeDisplayed: Boolean
    val isTrainChangeDisplayed: Boolean get() = trainChangeDisplayed

    private val generalChangeDisplayed: Boolean
    val isGeneralChangeDisplayed: Boolean get() = generalChangeDisplayed

    val equipmentTypes: List<SelectEquipmentType>

    init {
        // The hard cast throws ClassCastException when the page carries any other response type. A
        // missing specialDiscountInfo throws IllegalArgumentException, so this screen cannot be
        // built without it.
        val specialDiscountInfo: SpecialDiscountInfo =
            (page.apiResponse as ModifyReserveApiResponse).specialDiscountInfo
                ?: throw IllegalArgumentException("specialDiscountInfo is null")

        localizeMessage = localizeMessageRepository.findMessage(specialDiscountInfo.specialDiscountMessage)
        specialDiscountDisplayed = specialDiscountInfo.specialDiscountDisplayFlg.toBoolean()
        seatChangeDisplayed = specialDiscountInfo.seatChangeDisplayFlg.toBoolean()
        trainChangeDisplayed = specialDiscountInfo.trainChangeDisplayFlg.toBoolean()
        generalChangeDisplayed = specialDiscountInfo.generalChangeDisplayFlg.toBoolean()
        // Entries for which fromCode returns null are dropped, so three entries with one unmatched
        // code give two types, kept in list order. A null equipmentDisplayList gives an empty
        // list.
        equipmentTypes = specialDiscountInfo.equipmentDisplayList?.mapNotNull {
            SelectEquipmentType.fromCode(it.equipmentCodelist)
        } ?: emptyList()
    }

    // True when this screen is shown on the RSWP240A816 page
    private fun isAltPage(): Boolean {
        return parsedPage?.pageId == "RSWP240A816"
    }

    /**
     * Passes true as the Action's second argument, which buildChangeAction does not. The request
     * carries only the class and method names.
     */
    fun buildNextAction(): Action {
        val route = if (isAltPage()) {
            ModifyReserveApiRequest("RSWP240A816", "RSWP240AIDA842")
        } else {
            ModifyReserveApiRequest("RSWP240A815", "RSWP240AIDA832")
        }
        return Action(route, true)
    }

    fun buildChangeAction(changeType: SpecialDiscountChangeType, type: SelectEquipmentType?): Action {
        // Both names read the same page id through isAltPage, so the class and method always come
        // from the same pair.
        val methodName = if (isAltPage()) "RSWP240AIDA841" else "RSWP240AIDA831"
        val className = if (isAltPage()) "RSWP240A816" else "RSWP240A815"
        val route = ModifyReserveApiRequest(className, methodName)
        route.specialDiscountChangeType = changeType.code
        // With no equipment type, the code is sent as an empty string rather than left unset.
        route.equipmentCode = type?.code ?: ""
        return Action(route)
    }
}
