package jp.co.jalrelin.exreserve.model

import java.io.Serializable
import jp.co.jalrelin.exreserve.model.form.TicketItem

/**
 * 商品（券種）1つ：普通車・自由席の券と、空いていればグリーン車の券。
 *
 * @property cd 券種コード
 * @property smokingClass 喫煙席の商品
 * @property nonReservedSeat 自由席の商品
 * @property ticketGradeDisp グレードダウンの注記を出す
 */
class Product(
    val cd: String,
    val items: List<TicketItem>,
    val smokingClass: Boolean,
    val nonReservedSeat: Boolean,
    val ticketGradeDisp: Boolean
) : Serializable
