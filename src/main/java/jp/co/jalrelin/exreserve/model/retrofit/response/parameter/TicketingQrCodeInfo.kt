package jp.co.jalrelin.exreserve.model.retrofit.response.parameter

import java.io.Serializable

/**
 * 発券用QRコード: dates are "yyyy/MM/dd" and "yyyy/MM/dd HH:mm".
 */
class TicketingQrCodeInfo(
    val ticketingQrCodeUrl: String,
    val acceptCode: String,
    val acceptCodeLimit: String,
    val hakkouDateAndTime: String,
    val comUserId: String,
    val comUserIdWest: String
) : Serializable
