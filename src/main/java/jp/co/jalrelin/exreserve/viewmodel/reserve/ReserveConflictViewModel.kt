package jp.co.jalrelin.exreserve.viewmodel.reserve

import java.io.Serializable
import jp.co.jalrelin.exreserve.model.Caption
import jp.co.jalrelin.exreserve.model.LocalizeMessage
import jp.co.jalrelin.exreserve.model.enums.SelectEquipmentType
import jp.co.jalrelin.exreserve.screen.reserve.ReserveConflictScreen

/**
 * 重複予約の確認: the reservation the new one overlaps, the server's messages about it, and where to
 * go on once the member confirms.
 */
class ReserveConflictViewModel(
    screen: ReserveConflictScreen,
    val nextType: NextType,
    val selectEquipmentType: SelectEquipmentType
) : Serializable {

    /**
     * Where the confirmation came from. After a non-reserved search the server answers with the
     * train list again, which is refreshed before it is shown.
     */
    enum class NextType(val requiresRefresh: Boolean) {
        ProductSelect(false),
        SeatSelect(false),
        ProductSelectForNonReservedSeat(true)
    }

    val caption: Caption = screen.caption
    val productInfo: ProductInfo? = screen.productInfo
    val messages: List<LocalizeMessage> = screen.conflictMessages + screen.roundTripMessages

    /** More reservations overlap than the one shown. */
    val otherConflictCount: Int = screen.otherDuplexNum
}
