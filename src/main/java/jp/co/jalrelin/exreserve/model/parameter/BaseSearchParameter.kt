/*
 * Holds the date, time and option flags that the search conditions share, as mutable fields. reset
 * and copyOptionsFrom both work by assigning the same fifteen fields, so a field added to the
 * constructor must also be added to copyOptionsFrom. Otherwise neither a reset nor a copy will
 * carry that field.
 */
package jp.co.jalrelin.exreserve.model.parameter

import java.io.Serializable
import jp.co.jalrelin.exreserve.model.enums.SelectEquipmentType

/**
 * 検索条件の共通部分（日付・時刻と検索オプション）。時刻・列車番号・自由席の各検索条件の基底。
 */
open class BaseSearchParameter(
    var searchDate: String = "",
    var searchHour: Int? = null,
    var searchMinute: Int? = null,
    var isFReserve: Boolean = false,
    var isSmoke: Boolean = false,
    var isReturnSame: Boolean = false,
    var isExpResSelected: Boolean = false,
    var isSmokingSeat: Boolean = false,
    var isReturn: Boolean = false,
    var isEExpressTicket: Boolean = false,
    var isTransfer: Boolean = false,
    var isNoTransit: Boolean = false,
    var isKodamaTsubameNonReserved: Boolean = false,
    var isSetDayAfterTomorrow: Boolean = false,
    var equipmentType: String = SelectEquipmentType.SELECT_UNSPECIFIED.value
) : Serializable {

    /** 往復で検索する */
    open val isRoundTrip: Boolean
        get() = isReturn

    /** Back to a new search: the date, time and every option take their first values again. */
    fun reset() {
        // Copies from a fresh instance with the constructor defaults: empty date, null hour and
        // minute, false flags and equipment "00". Subclass fields such as station codes keep their
        // values.
        copyOptionsFrom(BaseSearchParameter())
    }

    /** Takes the date, time and every option of other. */
    fun copyOptionsFrom(other: BaseSearchParameter) {
        // Assigns field by field instead of replacing the object, so references held elsewhere see
        // the new values. Fields declared only in subclasses are not copied.
        searchDate = other.searchDate
        searchHour = other.searchHour
        searchMinute = other.searchMinute
        isFReserve = other.isFReserve
        isSmoke = other.isSmoke
        isReturnSame = other.isReturnSame
        isExpResSelected = other.isExpResSelected
        isSmokingSeat = other.isSmokingSeat
        isReturn = other.isReturn
        isEExpressTicket = other.isEExpressTicket
        isTransfer = other.isTransfer
        isNoTransit = other.isNoTransit
        isKodamaTsubameNonReserved = other.isKodamaTsubameNonReserved
        isSetDayAfterTomorrow = other.isSetDayAfterTomorrow
        equipmentType = other.equipmentType
    }
}
