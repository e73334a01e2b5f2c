package jp.co.jalrelin.exreserve.model

import java.io.Serializable
import jp.co.jalrelin.exreserve.model.retrofit.code.TicketType

/**
 * 乗車券情報（乗車券種別; 予約完了情報が無ければ null）
 */
class Ticket(val ticketType: TicketType?) : Serializable
