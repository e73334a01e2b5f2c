package jp.co.jalrelin.exreserve.model.form

import java.io.Serializable
import jp.co.jalrelin.exreserve.model.enums.SeatType
import jp.co.jalrelin.exreserve.model.retrofit.code.TicketAvailability

/**
 * 商品の中の券1つ（普通車・グリーン車・自由席）。
 *
 * @property cd 選択値（サーバーへ送る）
 * @property fare 運賃（無いときは 0、fareDisp が false）
 * @property gradeDown グレードダウンあり
 * @property trains 列車ごとの表示（自由席アイコン・グレード注記）
 */
class TicketItem(
    val cd: String,
    val fare: Int,
    val availability: TicketAvailability,
    val type: SeatType,
    val gradeDown: Boolean,
    val selectable: Boolean,
    val fareDisp: Boolean,
    val trains: List<TicketTrainItem>,
    val ticketGradeDisp: Boolean
) : Serializable
