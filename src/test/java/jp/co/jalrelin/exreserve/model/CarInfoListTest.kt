/*
 * Checks the neighbours of the selected car in CarInfoList, the selected car being the one whose
 * CarInfo flag is true. Previous and next are the entries on either side of it. With none
 * selected, selectedIndex is -1, so next is the first car and previous is null; a selected last
 * car has no next.
 */
package jp.co.jalrelin.exreserve.model

import jp.co.jalrelin.exreserve.model.form.CarInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test

class CarInfoListTest {
    private val first = CarInfo(false)
    private val second = CarInfo(true)
    private val third = CarInfo(false)

    @Test
    fun neighboursOfTheSelectedCar() {
        val list = CarInfoList(listOf(first, second, third))
        assertSame(first, list.previousCarInfo)
        assertSame(third, list.nextCarInfo)
    }

    @Test
    fun noSelectionStartsBeforeTheFirstCar() {
        val list = CarInfoList(listOf(first, third))
        assertEquals(-1, list.selectedIndex)
        assertSame(first, list.nextCarInfo)
        assertNull(list.previousCarInfo)
    }

    @Test
    fun lastCarHasNoNext() {
        assertNull(CarInfoList(listOf(first, second)).nextCarInfo)
    }
}
