package jp.co.jalrelin.exreserve.viewmodel

import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Locale

import jp.co.jalrelin.exreserve.model.Caption
import jp.co.jalrelin.exreserve.screen.ticketing_qr.TicketingQrInfoScreen

/**
 * 発券用QRコード画面: the QR image the server made, the accept code and its limit.
 */
class TicketingQrInfoViewModel(screen: TicketingQrInfoScreen) : Serializable {
    val caption: Caption = screen.caption
    val ticketingQrCodeUrl: String = screen.ticketingQrCodeUrl
    val acceptCode: String = screen.acceptCode
    val acceptCodeLimitText: String = SimpleDateFormat("yyyy/MM/dd", Locale.ENGLISH).format(screen.acceptCodeLimit)
    val issuedDateTimeText: String = SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.ENGLISH).format(screen.hakkouDateAndTime)

    /** 会員ID: the east ID when given, else the west one; null when neither is. */
    val userId: String? = screen.comUserId ?: screen.comUserIdWest
}
