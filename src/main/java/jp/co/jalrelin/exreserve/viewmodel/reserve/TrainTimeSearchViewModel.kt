/*
 * Holds, for the train-time search form, values copied from a TrainTimeSearchScreen and a
 * ReserveFlowState, plus the recently used stations, which are read once at construction. The init
 * block disables the departure or arrival choice when exactly one candidate station exists. It
 * then builds the departure and arrival code lists as recently used stations followed by the
 * screen's station lists. Position getters and index lookups work on these same combined lists, so
 * a position from one is valid for the other. Date checks go through the DateItemList taken from
 * the screen.
 */
package jp.co.jalrelin.exreserve.viewmodel.reserve

import android.content.Context
import java.io.Serializable
import java.util.Date
import jp.co.jalrelin.exreserve.localize.LocalizeLanguage
import jp.co.jalrelin.exreserve.manager.RecentlyUsedStationManager
import jp.co.jalrelin.exreserve.model.Caption
import jp.co.jalrelin.exreserve.model.enums.RoundTripDisplayType
import jp.co.jalrelin.exreserve.model.enums.SelectEquipmentType
import jp.co.jalrelin.exreserve.model.form.DateItemList
import jp.co.jalrelin.exreserve.model.parameter.TrainTimeSearchParameter
import jp.co.jalrelin.exreserve.model.reservation.ReserveFlowState
import jp.co.jalrelin.exreserve.model.retrofit.code.StationCode
import jp.co.jalrelin.exreserve.screen.reserve.TrainTimeSearchScreen

class TrainTimeSearchViewModel(
    context: Context,
    screen: TrainTimeSearchScreen,
    language: LocalizeLanguage,
    flowState: ReserveFlowState = ReserveFlowState()
) : Serializable {
    private val language = language
    /**
     * The flow state passed in, or a new default ReserveFlowState when none is given.
     */
    val reserveFlowState: ReserveFlowState = flowState
    private val departureDate: Date? = screen.departureDate
    private val hasDepartureOption: Boolean = screen.hasDepartureOption
    /**
     * True exactly when the flow state's isRoundTripFlow is true.
     */
    private val isFirstFlow: Boolean = flowState.isRoundTripFlow
    val caption: Caption = screen.caption
    private val isDepartureEnabled: Boolean
    private var isArrivalEnabled: Boolean
    private val departureHour: Int = screen.departureHour
    private val departureMinute: Int = screen.departureMinute
    private val trainCountLimit: Int = screen.trainCountLimit
    private val arrivalHour: Int = screen.arrivalHour
    private val isTimeRangeEnabled: Boolean = screen.isTimeRangeEnabled
    private val isTimeRangeSecond: Boolean = screen.isTimeRangeSecond
    private val isFareEnabled: Boolean = screen.isFareEnabled
    private val isSeatEnabled: Boolean = screen.isSeatEnabled
    private val equipmentTypes: List<SelectEquipmentType> = screen.equipmentTypes
    private val passengerCount: Int = screen.passengerCount
    private var isSearchFlag: Boolean = screen.isSearchFlag
    private var dateText: String = screen.dateText
    private val dateItemList: DateItemList = screen.dateItemList
    /**
     * Copied into new ArrayLists, so adding to or removing from these lists does not change the
     * screen's lists, and the reverse also holds.
     */
    val departureStationNames: ArrayList<String> = ArrayList(screen.departureStationNames)
    val arrivalStationNames: ArrayList<String> = ArrayList(screen.arrivalStationNames)
    private val recentlyUsedStations: List<StationCode>
    private val departureStationCodes: List<StationCode>
    private val arrivalStationCodes: List<StationCode>
    private var searchParameter: TrainTimeSearchParameter = screen.searchParameter
    private val roundTripDisplayType: RoundTripDisplayType = screen.roundTripDisplayType
    private var isRoundTripEnabled: Boolean = screen.isRoundTripEnabled
    private val isExpressOnly: Boolean = screen.isExpressOnly
    init {
        // A selection with exactly one candidate station cannot be changed
        val departureCount = listOf(screen.firstDepStations, screen.depStations)
            .flatten()
            .size
        val arrivalCount = listOf(screen.firstArvStations, screen.arvStations)
            .flatten()
            .size
        // Zero candidates keeps a choice enabled; one first station and no other stations gives 1
        // and disables it.
        isDepartureEnabled = departureCount != 1
        isArrivalEnabled = arrivalCount != 1
        // Loaded once; stations used after construction are not reflected in this instance.
        recentlyUsedStations = RecentlyUsedStationManager.load(context)
        // With two recent stations, position 2 is the first screen station; a station in both
        // lists appears twice, and the lookups return its recent position.
        departureStationCodes = listOf(recentlyUsedStations, screen.depStations)
            .flatten()
        arrivalStationCodes = listOf(recentlyUsedStations, screen.arvStations)
            .flatten()
    }
    fun isFirstFlow(): Boolean = isFirstFlow
    fun getDepartureDate(): Date? = departureDate
    @JvmName("getHasDepartureOption")
    fun getHasDepartureOption(): Boolean = hasDepartureOption
    /**
     * Delegates to the screen's DateItemList, so validity follows its rules.
     */
    fun isDateValid(text: String?): Boolean = dateItemList.isValidDate(text)
    fun getRoundTripDisplayType(): RoundTripDisplayType = roundTripDisplayType
    fun isExpressOnly(): Boolean = isExpressOnly
    @JvmName("getIsDepartureEnabled")
    fun getIsDepartureEnabled(): Boolean = isDepartureEnabled
    @JvmName("getIsArrivalEnabled")
    fun getIsArrivalEnabled(): Boolean = isArrivalEnabled
    @JvmName("getDateText")
    fun getDateText(): String = dateText
    /**
     * Same list that prefixes both code lists.
     */
    @JvmName("getRecentlyUsedStations")
    fun getRecentlyUsedStations(): List<StationCode> = recentlyUsedStations
    /**
     * position indexes the combined list; an out-of-range position throws
     * IndexOutOfBoundsException.
     */
    @JvmName("getDepartureStationCode")
    fun getDepartureStationCode(position: Int): String = departureStationCodes[position].code
    @JvmName("getDepartureStationList")
    fun getDepartureStationList(): List<StationCode> = departureStationCodes
    /**
     * An empty code gives 0, the first entry; an unknown code gives -1, and a duplicated code
     * gives its first position.
     */
    @JvmName("indexOfDepartureStation")
    fun indexOfDepartureStation(stationCode: String): Int {
        if (stationCode.isEmpty()) {
            return 0
        }
        val codes = departureStationCodes.map { it.code }
        return codes.indexOf(stationCode)
    }
    /**
     * Same combined-list indexing as getDepartureStationCode, on the arrival side.
     */
    @JvmName("getArrivalStationCode")
    fun getArrivalStationCode(position: Int): String = arrivalStationCodes[position].code
    @JvmName("getArrivalStationList")
    fun getArrivalStationList(): List<StationCode> = arrivalStationCodes
    /**
     * Same empty, unknown and duplicate rules as indexOfDepartureStation.
     */
    @JvmName("indexOfArrivalStation")
    fun indexOfArrivalStation(stationCode: String): Int {
        if (stationCode.isEmpty()) {
            return 0
        }
        val codes = arrivalStationCodes.map { it.code }
        return codes.indexOf(stationCode)
    }
    /**
     * Getters from here on return values captured at construction; no shown method changes them.
     */
    fun getDepartureHour(): Int = departureHour
    fun getDepartureMinute(): Int = departureMinute
    fun getTrainCountLimit(): Int = trainCountLimit
    fun getArrivalHour(): Int = arrivalHour
    fun getIsTimeRangeEnabled(): Boolean = isTimeRangeEnabled
    fun getIsTimeRangeSecond(): Boolean = isTimeRangeSecond
    fun getIsFareEnabled(): Boolean = isFareEnabled
    fun getIsSeatEnabled(): Boolean = isSeatEnabled
    fun getSelectEquipmentTypes(): List<SelectEquipmentType> = equipmentTypes
    @JvmName("getPassengerCount")
    fun getPassengerCount(): Int = passengerCount
    fun isSearchFlag(): Boolean = isSearchFlag
    @JvmName("getDateItemList")
    fun getDateItemList(): DateItemList = dateItemList
    @JvmName("getSearchParameter")
    fun getSearchParameter(): TrainTimeSearchParameter = searchParameter
}
