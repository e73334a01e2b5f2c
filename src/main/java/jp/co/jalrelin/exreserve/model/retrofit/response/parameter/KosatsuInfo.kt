package jp.co.jalrelin.exreserve.model.retrofit.response.parameter

import java.io.Serializable

/**
 * 改札の情報 of one ticket: its number, the IC card id, whether the ticket was issued, the seat, and
 * for a QR ride the QR code, its token and image.
 */
class KosatsuInfo(
    val ticketNum: String?,
    val iDi: String,
    val kosatsuIssueFlg: Int?,
    val seatCode: String?,
    val qrCode: String?,
    val qrToken: String?,
    val qrImageUrl: String?
) : Serializable
