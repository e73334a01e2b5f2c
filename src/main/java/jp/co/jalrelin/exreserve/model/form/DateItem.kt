package jp.co.jalrelin.exreserve.model.form

import java.io.Serializable
import java.util.Date

/**
 * 乗車日の選択肢の1日分。
 *
 * @property dateStr yyyyMMdd
 * @property selectable 選べる日（予約できない日は false）
 * @property isSelected 選ばれている日
 */
class DateItem(
    val dateStr: String,
    val date: Date,
    val isToday: Boolean,
    val isHoliday: Boolean,
    val selectable: Boolean,
    val isSelected: Boolean
) : Serializable
