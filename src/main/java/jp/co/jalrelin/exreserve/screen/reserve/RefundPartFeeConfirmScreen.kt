package jp.co.jalrelin.exreserve.screen.reserve

import jp.co.jalrelin.exreserve.model.navigation.ParsedPage
import jp.co.jalrelin.exreserve.repository.LocalizeMessageRepository
import jp.co.jalrelin.exreserve.screen.Screen
import jp.co.jalrelin.exreserve.screen.ScreenParser

/**
 * RSWP250A110: the fee of a part refund, with the passengers of each way to choose from: the seat
 * numbers of the first train of the way, or only the adult and child counts where the way is
 * non-reserved.
 */
class RefundPartFeeConfirmScreen(page: ParsedPage, repository: LocalizeMessageRepository) : RefundScreen(page, repository) {
    class Parser : ScreenParser() {
        override fun parse(page: ParsedPage, localizeMessageRepository: LocalizeMessageRepository): Screen =
            RefundPartFeeConfirmScreen(page, localizeMessageRepository)
    }

    // reservedInfoFlg 3 is the return way; 1 and 2 are the outward way (new or changed).
    private val outward = totalInformation?.reservedInfoList?.firstOrNull { it.reservedInfoFlg != 3 }
    private val returnWay = totalInformation?.reservedInfoList?.firstOrNull { it.reservedInfoFlg == 3 }

    val seats: List<String> = outward?.go1stSeatNumList?.map { it.goSeatNum } ?: emptyList()
    val seatsReturn: List<String> = returnWay?.go1stSeatNumList?.map { it.goSeatNum } ?: emptyList()

    private val nonReservedSeat: Boolean = outward != null && seats.isEmpty()
    override fun isNonReservedSeat(): Boolean = nonReservedSeat
    val isNonReservedSeatReturn: Boolean = returnWay != null && seatsReturn.isEmpty()
    val hasReturn: Boolean = returnWay != null

    private fun passengers(wayType: Int) = totalInformation?.priceOldList?.priceList?.firstOrNull { it.wayType == wayType }
    val adultCount: Int = passengers(1)?.adultNum ?: 0
    val childCount: Int = passengers(1)?.childNum ?: 0
    val adultCountReturn: Int = passengers(2)?.adultNum ?: 0
    val childCountReturn: Int = passengers(2)?.childNum ?: 0
}
