package jp.co.jalrelin.exreserve.viewmodel.reserve

import java.io.Serializable
import jp.co.jalrelin.exreserve.model.Caption
import jp.co.jalrelin.exreserve.model.LocalizeMessage
import jp.co.jalrelin.exreserve.model.enums.SelectEquipmentType
import jp.co.jalrelin.exreserve.screen.reserve.SpecialDiscountInfoScreen

/**
 * 特割の変更案内: how a change of a special-discount reservation may go on, as the server offers it:
 * keep the discount, change the seats (to an equipment type), change the train, or change as a
 * normal fare.
 */
class ReservationDiscountGuidanceViewModel(information: SpecialDiscountInfoScreen) : Serializable {
    val caption: Caption = information.caption
    val message: LocalizeMessage = information.localizeMessage
    val isTakeOverDisplayed: Boolean = information.isSpecialDiscountDisplayed
    val isSeatChangeDisplayed: Boolean = information.isSeatChangeDisplayed
    val isTrainChangeDisplayed: Boolean = information.isTrainChangeDisplayed
    val isNormalChangeDisplayed: Boolean = information.isGeneralChangeDisplayed
    val equipmentTypes: List<SelectEquipmentType> = information.equipmentTypes
}
