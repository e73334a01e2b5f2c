package jp.co.jalrelin.exreserve.model.reservation

import android.content.Context

import java.io.Serializable
import java.util.Locale

import jp.co.jalrelin.exreserve.model.LocalizeMessage
import jp.co.jalrelin.exreserve.model.SeatPosition
import jp.co.jalrelin.exreserve.model.SeatPositionList
import jp.co.jalrelin.exreserve.model.enums.SeatType
import jp.co.jalrelin.exreserve.or.R

/**
 * Sealed, so the when expressions below need no else branch. Adding a subclass means updating each
 * of them.
 */
sealed class Seat : Serializable {

    /** 座席名のフォーマット */
    private val slashFormat = "%s/%s"

    /** 複数文字列をカンマで区切るフォーマット */
    private val commaFormat = "%s, %s"

    /**
     * 座席位置の文字列を取得します。
     *
     * 自由席の場合は null です。
     */
    private fun getPositionNames(context: Context): String? = when (this) {
        is ReservedSeat -> seats.positionGroups().joinPositions(context)
        is RefundSeat -> seats.positionGroups().joinPositions(context)
        is NonReservedSeat -> null
    }

    /**
     * グループごとに座席名を「/」で連結し、グループ同士を「, 」で連結した文字列を作成します。
     *
     * @return 座席位置の文字列。座席位置のあるグループがない場合は null。
     */
    private fun List<List<SeatPosition>>.joinPositions(context: Context): String? {
        // Stays null until a group with positions is found. An empty list, or a list of only empty
        // groups, returns null rather than an empty string.
        var result: String? = null
        for (positions in this) {
            if (positions.isEmpty()) {
                // 座席位置のないグループは飛ばす。
                continue
            }
            // Labels in one group are joined with "/". For example, A, B and C give "A/B/C".
            var seatNames: String? = null
            for (pos in positions) {
                val seatName = pos.seat.label
                seatNames =
                    if (seatNames == null) seatName else slashFormat.format(seatNames, seatName)
            }

            // The car number is read from the group's first position only. Locale.ENGLISH keeps
            // the digits ASCII whatever the device locale.
            val carName = context.getString(R.string.seat_format).format(Locale.ENGLISH, positions[0].number, seatNames)
            result = if (result == null) {
                carName
            } else {
                // Groups are joined with ", ". For example, car texts X and Y give "X, Y".
                commaFormat.format(result, carName)
            }
        }
        return result
    }

    /**
     * 座席番号の名前を取得します。
     * @return 座席番号の名前。
     */
    fun getSeatNumbers(context: Context): String? = when (this) {
        is ReservedSeat -> seats.seatNumberGroups().joinPositions(context)
        is RefundSeat -> null
        is NonReservedSeat -> null
    }

    /**
     * 座席種別の表示名を取得します。
     *
     * @return 表示名。
     */
    fun getDisplayName(context: Context): String = when (this) {
        is ReservedSeat -> {
            // The localized smoking text fills the car format. When that text is empty, the
            // equipment label is appended with no leading space.
            val delim = smoking.toLocalizedString()
            when (seatType) {
                SeatType.NORMAL -> (String.format(context.getString(R.string.normal_car_format), delim)).run {
                    // The label is added only when it is visible and has a resource id. Otherwise
                    // the formatted car name is returned alone.
                    if (!equipmentAdditionalInfo.isSpecialSeat || equipmentAdditionalInfo.labelResId == null) return@run this
                    if (delim.isEmpty()) plus(context.getString(equipmentAdditionalInfo.labelResId!!)) else plus(" ${context.getString(equipmentAdditionalInfo.labelResId!!)}")
                }
                SeatType.GREEN -> (String.format(context.getString(R.string.green_car_format), delim)).run {
                    if (!equipmentAdditionalInfo.isSpecialSeat || equipmentAdditionalInfo.labelResId == null) return@run this
                    if (delim.isEmpty()) plus(context.getString(equipmentAdditionalInfo.labelResId!!)) else plus(" ${context.getString(equipmentAdditionalInfo.labelResId!!)}")
                }
                SeatType.NON_RESERVED -> context.getString(R.string.non_reserved_seat)
            }
        }
        is RefundSeat -> when (seatType) {
            // Without a label, refund seats use the plain train name. With a label, the label
            // fills the format slot that the smoking text fills for reserved seats.
            SeatType.NORMAL -> if (!equipmentAdditionalInfo.isSpecialSeat || equipmentAdditionalInfo.labelResId == null) context.getString(R.string.train_normal) else String.format(context.getString(R.string.normal_car_format), context.getString(equipmentAdditionalInfo.labelResId!!))
            SeatType.GREEN -> if (!equipmentAdditionalInfo.isSpecialSeat || equipmentAdditionalInfo.labelResId == null) context.getString(R.string.train_green) else String.format(context.getString(R.string.green_car_format), context.getString(equipmentAdditionalInfo.labelResId!!))
            SeatType.NON_RESERVED -> context.getString(R.string.non_reserved_seat)
        }
        is NonReservedSeat -> context.getString(R.string.non_reserved_seat)
    }

    /**
     * 号車番号＋座席番号の文字列を取得します。
     *
     * @return 文字列 号車番号＋座席番号の文字列。
     */
    fun getCarAndSeat(context: Context): String? = when (this) {
        is ReservedSeat -> {
            val carAndSeat = context.getString(R.string.car_and_seat_format)
            carAndSeat.format(Locale.ENGLISH, car, getSeatNumbers(context))
        }
        is RefundSeat -> null
        is NonReservedSeat -> null
    }

    /**
     * 号車番号＋座席位置の文字列を取得します。座席位置には [getPositionNamesAlt] を使用します。
     *
     * @return 文字列 号車番号＋座席位置の文字列。
     * [getPositionNamesAlt]で null が得られた場合は null です。
     */
    fun getCarAndSubSeat(context: Context): String? = when (this) {
        is ReservedSeat -> getPositionNamesAlt(context).let {
            // Returns null when there are no alternative positions, so a car number is never shown
            // with an empty seat part.
            if (it == null) null
            else (context.getString(R.string.car_and_seat_format)).format(Locale.ENGLISH,
                car, it)
        }
        is RefundSeat -> null
        is NonReservedSeat -> null
    }
    /**
     * 号車番号＋座席名の文字列を取得する。
     *
     * @return 号車番号＋座席名の文字列。
     */
    fun getCarAndSeatWithPosition(context: Context): String? = when (this) {
        is ReservedSeat -> if (seats.isPositionHidden()) null else getPositionNames(context)
        is RefundSeat -> getPositionNames(context)
        is NonReservedSeat -> null
    }?.let {
        // NonReservedSeat already yields null before let runs, so the else branch only keeps this
        // when typed.
        val reservedCar = when(this) {
            is ReservedSeat -> car
            is RefundSeat -> car
            else -> return@let null
        }
        // A reserved seat with hidden positions makes the whole result null before this point.
        val description = context.getString(R.string.car_and_seat_format)
        return@let description.format(Locale.ENGLISH, reservedCar, it)
    }

    /**
     * 号車の表示文字列を取得します。
     */
    fun getCarLabel(context: Context): String? = when (this) {
        is ReservedSeat -> {
            val carFormat = context.getString(R.string.calender_car_format)
            carFormat.format(Locale.ENGLISH, car)
        }
        is RefundSeat -> null
        is NonReservedSeat -> null
    }

    /**
     * 代替の座席位置の文字列を取得します。
     *
     * 自由席の場合は null です。
     */
    fun getPositionNamesAlt(context: Context): String? = when (this) {
        is ReservedSeat -> seats.alternativePositionGroups().joinPositions(context)
        is RefundSeat -> seats.alternativePositionGroups().joinPositions(context)
        is NonReservedSeat -> null
    }

    /**
     * equipmentAdditionalInfo defaults to NONE, which supplies no label.
     */
    class ReservedSeat(val car: Int, val seats: SeatPositionList, val smoking: LocalizeMessage, val seatType: SeatType, val equipmentAdditionalInfo: EquipmentAdditionalInfo = EquipmentAdditionalInfo.NONE) : Seat()

    /**
     * Refund seats have no seat numbers, so getSeatNumbers, getCarAndSeat and getCarLabel return
     * null.
     */
    class RefundSeat(val car: Int, val seats: SeatPositionList, val seatType: SeatType, val equipmentAdditionalInfo: EquipmentAdditionalInfo, val isSeatFlag: Boolean) : Seat()

    /**
     * A stateless singleton. Every accessor that returns String? gives null for it.
     */
    object NonReservedSeat : Seat()

}
