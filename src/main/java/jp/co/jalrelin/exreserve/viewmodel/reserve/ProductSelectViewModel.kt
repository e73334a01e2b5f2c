/*
 * Gathers what the product selection screen shows from a ProductSelectScreen, together with the
 * search, return target, delay flag and reservation flow that the caller passes in. Each value is
 * read once, in construction. Nullable counts and the date from the screen are given defaults, so
 * the view need not check them for null.
 */
package jp.co.jalrelin.exreserve.viewmodel.reserve

import java.io.Serializable
import jp.co.jalrelin.exreserve.model.Caption
import jp.co.jalrelin.exreserve.model.LocalizeMessage
import jp.co.jalrelin.exreserve.model.Product
import jp.co.jalrelin.exreserve.model.SearchParams
import jp.co.jalrelin.exreserve.model.Train
import jp.co.jalrelin.exreserve.model.enums.SelectEquipmentType
import jp.co.jalrelin.exreserve.model.form.SeatOptionList
import jp.co.jalrelin.exreserve.model.reservation.ReserveFlowState
import jp.co.jalrelin.exreserve.model.reservation.ReserveReturnBeforeScreen
import jp.co.jalrelin.exreserve.screen.reserve.ProductSelectScreen

/**
 * 商品選択: the products of the chosen trains with their seat classes and fares, the seat options,
 * and whether the trains are delayed (a delayed train is reserved only after the member agrees).
 */
class ProductSelectViewModel(
    screen: ProductSelectScreen,
    val searchParams: SearchParams?,
    val returnBeforeScreen: ReserveReturnBeforeScreen,
    val isDelay: Boolean,
    val currentFlow: ReserveFlowState
) : Serializable {
    val caption: Caption = screen.caption
    val products: List<Product> = screen.products
    val seatOptions: SeatOptionList = screen.seatOptions
    val trains: List<Train> = screen.trains
    val smokingTitles: List<String> = screen.getSmokingTitleTexts()
    val isSeatSeparateDisplayed: Boolean = screen.seatSeparateDisplay
    val isSeatTableDisplayed: Boolean = screen.seatTableButtonVisible
    val equipmentType: SelectEquipmentType = screen.equipmentType
    /**
     * The on-hold message is kept only while the screen reports onHold; otherwise it is null even
     * when the screen has text.
     */
    val onHoldMessage: LocalizeMessage? = screen.onHoldMessage.takeIf { screen.onHold }
    val baggageMessage: LocalizeMessage? = screen.baggageMessage
    val delayReserveConsentMessage: String = screen.delayReserveConsentMessage
    /**
     * A missing count becomes 0, and a missing date becomes an empty string.
     */
    val adultCount: Int = screen.adultNum ?: 0
    val childCount: Int = screen.childNum ?: 0
    val departureDate: String = screen.depDate ?: ""

    val isChangeReservation: Boolean = currentFlow.flow == ReserveFlowState.Flow.CHANGE
}
