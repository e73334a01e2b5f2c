/*
 * Exposes the ticketing QR data of a ModifyReserveApiResponse as screen fields, all filled once in
 * the init block. That block casts the page's response, requires the QR info, parses both date
 * strings and turns empty user ids into null.
 */
package jp.co.jalrelin.exreserve.screen.ticketing_qr

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import jp.co.jalrelin.exreserve.model.navigation.ParsedPage
import jp.co.jalrelin.exreserve.model.retrofit.response.ModifyReserveApiResponse
import jp.co.jalrelin.exreserve.repository.LocalizeMessageRepository
import jp.co.jalrelin.exreserve.screen.NormalScreen
import jp.co.jalrelin.exreserve.screen.Screen
import jp.co.jalrelin.exreserve.screen.ScreenParser

class TicketingQrInfoScreen(
    page: ParsedPage,
    localizeMessageRepository: LocalizeMessageRepository
) : NormalScreen(page, localizeMessageRepository) {
    class Parser : ScreenParser() {
        override fun parse(
            page: ParsedPage,
            localizeMessageRepository: LocalizeMessageRepository
        ): Screen {
            return TicketingQrInfoScreen(page, localizeMessageRepository)
        }
    }

    val ticketingQrCodeUrl: String
    val acceptCode: String
    val acceptCodeLimit: Date
    val hakkouDateAndTime: Date
    val comUserId: String?
    val comUserIdWest: String?

    init {
        // A page with any other response type fails here with ClassCastException.
        val response =
            page.getApiResponse() as ModifyReserveApiResponse
        val ticketingQrCodeInfo = response.getTicketingQrCodeInfo()
            ?: throw IllegalArgumentException("ticketingQrCodeInfo is null")

        this.ticketingQrCodeUrl = ticketingQrCodeInfo.ticketingQrCodeUrl
        this.acceptCode = ticketingQrCodeInfo.acceptCode
        // Parse throws ParseException on text that does not fit the pattern, and the default
        // lenient mode rolls a month of 13 into the next year. Date-only input yields midnight in
        // the JVM default time zone.
        this.acceptCodeLimit = SimpleDateFormat("yyyy/MM/dd", Locale.ENGLISH).parse(ticketingQrCodeInfo.acceptCodeLimit)
        this.hakkouDateAndTime = SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.ENGLISH).parse(ticketingQrCodeInfo.hakkouDateAndTime)
        // Both ids map an empty string to null, written in two styles with the same result.
        this.comUserId = if (ticketingQrCodeInfo.comUserId.isEmpty()) null else ticketingQrCodeInfo.comUserId
        this.comUserIdWest = ticketingQrCodeInfo.comUserIdWest.takeIf { it.isNotEmpty() }
    }
}
