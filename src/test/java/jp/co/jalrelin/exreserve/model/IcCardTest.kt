/*
 * Checks IcCard status: "1" for a card created as new or given a name with setCardName, even the
 * same name, and "0" otherwise. copy keeps the name and number but resets the status to "0".
 */
package jp.co.jalrelin.exreserve.model

import org.junit.Assert.assertEquals
import org.junit.Test

class IcCardTest {
    @Test
    fun newOrRenamedCardIsMarkedChanged() {
        assertEquals("1", IcCard.ExIcCard("a", "1234", isNew = true).status)
        val card = IcCard.TransportationIcCard("a", "1234")
        assertEquals("0", card.status)
        card.setCardName("a")
        assertEquals("1", card.status)
    }

    @Test
    fun copyKeepsNameAndNumberButResetsStatus() {
        val copy = IcCard.ExIcCard("a", "1234", isNew = true).copy()
        assertEquals(listOf("a", "1234", "0"), listOf(copy.cardName, copy.cardNumber, copy.status))
    }
}
