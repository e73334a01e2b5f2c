/*
 * Gives the selected car in a list and its neighbours, found from each CarInfo's isSelected flag.
 */
package jp.co.jalrelin.exreserve.model

import java.io.Serializable
import jp.co.jalrelin.exreserve.model.form.CarInfo

data class CarInfoList(val carInfos: List<CarInfo>) : Serializable {

    val selectedCarInfo: CarInfo
        get() {
            // Throws NoSuchElementException when no car is selected.
            return carInfos.first { it.isSelected }
        }
    val selectedIndex: Int
        get() {
            return carInfos.indexOfFirst { it.isSelected }
        }
    val nextCarInfo: CarInfo?
        get() {
            // With no selection selectedIndex is -1, so next returns the first car; with three
            // cars and index 2 selected, next is null.
            val next = this.selectedIndex + 1
            if (next >= carInfos.size) {
                return null
            }
            return carInfos[next]
        }
    val previousCarInfo: CarInfo?
        get() {
            val previous = this.selectedIndex
            if (previous <= 0) {
                return null
            }
            return carInfos[previous - 1]
        }
}
