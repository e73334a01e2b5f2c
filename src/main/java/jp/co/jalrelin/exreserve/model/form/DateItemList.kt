package jp.co.jalrelin.exreserve.model.form

import java.io.Serializable

/**
 * 乗車日の選択肢（日付順）
 */
class DateItemList(val list: List<DateItem>) : Serializable {

    /** True when text (yyyyMMdd) is one of the days and can be chosen. */
    fun isValidDate(text: String?): Boolean = list.any { it.dateStr == text && it.selectable }
}
