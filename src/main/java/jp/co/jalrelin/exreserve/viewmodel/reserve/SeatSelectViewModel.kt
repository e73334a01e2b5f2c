package jp.co.jalrelin.exreserve.viewmodel.reserve

import java.io.Serializable
import jp.co.jalrelin.exreserve.model.Caption
import jp.co.jalrelin.exreserve.model.SeatList
import jp.co.jalrelin.exreserve.model.Train
import jp.co.jalrelin.exreserve.model.enums.SelectEquipmentType
import jp.co.jalrelin.exreserve.model.parameter.SeatSelectParameter
import jp.co.jalrelin.exreserve.screen.reserve.SeatSelectScreen

/**
 * 座席選択: one car's seats for the chosen trains, and how many seats to choose (one a passenger).
 */
class SeatSelectViewModel(
    screen: SeatSelectScreen,
    val trains: List<Train>,
    val seatCount: Int,
    val selectEquipmentType: SelectEquipmentType
) : Serializable {
    val caption: Caption = screen.caption
    val carNumber: String = screen.carNumber
    val carNumbers: List<String> = screen.carNumbers
    val seatList: SeatList = screen.seatList
    val use23Layout: Boolean = screen.use23Layout
    val guideImagePath: String? = screen.guideImagePath

    /** The seats that can be chosen: free and selectable. */
    val selectableSeats: List<String> =
        seatList.getAvailableSeats().filter { it.isSelectable }.map { it.seatNumber }.distinct()

    /**
     * The chosen seats as the request's parameter, or null unless exactly one free seat a
     * passenger is chosen.
     */
    fun createParameter(selected: Collection<String>): SeatSelectParameter? =
        selected.distinct().takeIf { seats -> seats.size == seatCount && seats.all { it in selectableSeats } }
            ?.let { SeatSelectParameter(carNumber, it) }
}
