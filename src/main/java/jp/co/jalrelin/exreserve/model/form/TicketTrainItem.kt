package jp.co.jalrelin.exreserve.model.form

import java.io.Serializable

/**
 * 券の列車1本分の表示：自由席アイコンとグレード注記。
 */
class TicketTrainItem(val freeIconDisp: Boolean, val ticketGradeDisp: Boolean) : Serializable
