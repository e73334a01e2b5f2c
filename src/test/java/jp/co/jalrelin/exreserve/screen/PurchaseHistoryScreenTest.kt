/*
 * Checks that PurchaseHistoryScreen leaves out history entries whose purchaseDate it cannot read
 * and keeps the others with their reserve numbers and amounts.
 */
package jp.co.jalrelin.exreserve.screen

import com.google.gson.Gson
import jp.co.jalrelin.exreserve.model.enums.PageType
import jp.co.jalrelin.exreserve.model.navigation.ParsedPage
import jp.co.jalrelin.exreserve.model.retrofit.response.ModifyCustomerApiResponse
import jp.co.jalrelin.exreserve.repository.LocalizeMessageRepository
import jp.co.jalrelin.exreserve.screen.history.PurchaseHistoryScreen
import org.junit.Assert.assertEquals
import org.junit.Test

class PurchaseHistoryScreenTest {
    @Test
    fun entriesWithAnUnreadableDateAreLeftOut() {
        // The two entries differ only in date form. 1001 has a twelve-digit date without
        // separators, and 1002 has a dashed date that the parser does not accept.
        val response = Gson().fromJson(
            """{"pageId":"RSWP360A102","purchaseHistoryInfo":{"purchaseHistList":[
            {"reserveNo":"1001","purchaseDate":"202603011530","description":"Tokyo - Osaka","amount":14720},
            {"reserveNo":"1002","purchaseDate":"2026-03-02","description":"Osaka - Tokyo","amount":14720}]}}""",
            ModifyCustomerApiResponse::class.java
        )
        val screen = PurchaseHistoryScreen.Parser()
            .parse(ParsedPage(PageType.NORMAL, response), LocalizeMessageRepository()) as PurchaseHistoryScreen
        // Only 1001 survives, and single() also checks that exactly one entry remains. Its amount
        // arrives as the integer 14720.
        assertEquals(listOf("1001"), screen.histories.map { it.reserveNo })
        assertEquals(14720, screen.histories.single().amount)
    }
}
