package jp.co.jalrelin.exreserve.viewmodel.reserve

import android.content.Context
import java.io.Serializable
import jp.co.jalrelin.exreserve.model.LocalizeMessage
import jp.co.jalrelin.exreserve.model.Time
import jp.co.jalrelin.exreserve.model.retrofit.code.StationCode
import jp.co.jalrelin.exreserve.or.R
import jp.co.jalrelin.exreserve.screen.reserve.ReserveConfirmScreen

/**
 * 予約内容確認: each way as one line, the passengers, the amount charged and the card it is charged
 * to. A change charges only what it costs over the reservation it replaces, never less than
 * nothing; a new reservation charges its fare.
 */
class ReserveConfirmViewModel(
    context: Context,
    screen: ReserveConfirmScreen,
    val time: Time?,
    val nonReservedSeatCondition: String = "",
    val isDelay: Boolean = false,
    val isDelayReturn: Boolean = false,
    val isNonReservedSeatCommon: Boolean = false
) : Serializable {

    class Card(val company: String?, val cardNumber: String?, val expiryDate: String?) : Serializable

    val wayTexts: List<String> = screen.reservedInfoList.map { way ->
        // The way ends where its last train (trainNum of them) arrives.
        val arrivalStation = when (way.trainNum) {
            3 -> way.go3rdArvStCode
            2 -> way.go2ndArvStCode
            else -> way.go1stArvStCode
        }
        val arrivalTime = when (way.trainNum) {
            3 -> way.go3rdArvTime
            2 -> way.go2ndArvTime
            else -> way.go1stArvTime
        }
        context.getString(
            R.string.reserve_confirm_way_format,
            Time.parse(way.go1stDepTime ?: "")?.toDisplayString() ?: "",
            StationCode.getStationName(context, StationCode.findByCode(way.go1stDepStCode)),
            Time.parse(arrivalTime ?: "")?.toDisplayString() ?: "",
            StationCode.getStationName(context, StationCode.findByCode(arrivalStation))
        )
    }

    val passengerText: String = context.getString(R.string.number_of_persons, screen.adultCount, screen.childCount)

    val chargeAmount: Int = if (screen.isChangeReservation) maxOf(screen.receiptAmount, 0) else screen.totalFare

    val card: Card? = if (screen.isCreditCard) Card(screen.creditCompany, screen.creditNo, screen.creditExpiryDate) else null

    val attentionMessage: LocalizeMessage = screen.attentionMessage

    val hasAdvanceCaution: Boolean = screen.hasAdvanceCaution()
}
