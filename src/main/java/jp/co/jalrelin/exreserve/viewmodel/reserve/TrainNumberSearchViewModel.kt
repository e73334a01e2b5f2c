/*
 * Holds, for the train-number search form, a fixed snapshot of a TrainNumberSearchScreen plus the
 * recently used stations, which are read once at construction, and answers the form's lookups from
 * it. The init block decides whether departure and arrival can be changed. It also builds the
 * departure and arrival code lists as recently used stations followed by the screen's second
 * station lists, and precomputes display names for the two connection stations through
 * buildTransitStation. Position-to-code getters and code-to-index lookups work on the same
 * combined lists, so a position returned by one is valid for the other. Per-leg methods switch on
 * TrainNumberParameterSetType, and DEPARTURE never has a name list or an unspecified entry and is
 * never selectable.
 */
package jp.co.jalrelin.exreserve.viewmodel.reserve

import android.content.Context
import java.io.Serializable
import jp.co.jalrelin.exreserve.fragment.reserve.TrainNumberSearchFragment
import jp.co.jalrelin.exreserve.localize.LocalizeLanguage
import jp.co.jalrelin.exreserve.manager.RecentlyUsedStationManager
import jp.co.jalrelin.exreserve.model.Caption
import jp.co.jalrelin.exreserve.model.enums.RoundTripDisplayType
import jp.co.jalrelin.exreserve.model.enums.SelectEquipmentType
import jp.co.jalrelin.exreserve.model.form.DateItemList
import jp.co.jalrelin.exreserve.model.parameter.TrainNumberSearchParameter
import jp.co.jalrelin.exreserve.model.reservation.ReserveFlowState
import jp.co.jalrelin.exreserve.model.reservation.TransitStation
import jp.co.jalrelin.exreserve.model.retrofit.code.StationCode
import jp.co.jalrelin.exreserve.model.retrofit.code.TrainCode
import jp.co.jalrelin.exreserve.or.R
import jp.co.jalrelin.exreserve.screen.reserve.TrainNumberSearchScreen

class TrainNumberSearchViewModel(
    context: Context,
    screen: TrainNumberSearchScreen,
    language: LocalizeLanguage,
    flowState: ReserveFlowState = ReserveFlowState()
) : Serializable {
    private val language = language
    private val caption: Caption = screen.caption
    private val isDepartureEnabled: Boolean
    private val isArrivalEnabled: Boolean
    private val passengerCount: Int = screen.equipmentDisplayFlg
    private val dateText: String
    private val remarks: String
    /**
     * True for every round-trip display type except GONE.
     */
    private val isReturnEnabled: Boolean = screen.roundTripDisplayType != RoundTripDisplayType.GONE
    private val isRoundTripFlow: Boolean = flowState.isRoundTripFlow
    private val dateItemList: DateItemList = screen.dateItems
    private var departureStations: List<StationCode> = screen.firstDepStations
    private var arrivalStations: List<StationCode> = screen.firstDepStations
    private var recentlyUsedStations: List<StationCode>
    private var departureStationCodes: List<StationCode>
    private var arrivalStationCodes: List<StationCode>
    private val connection1Station: TransitStation
    private val connection2Station: TransitStation
    /**
     * Same list that getTrainCode and indexOfTrainCode use for the DEPARTURE leg.
     */
    private val departureTrainCodes: List<TrainCode> = screen.trainCodes1
    val connection1TrainCodes: List<TrainCode> = screen.trainCodes2
    val connection2TrainCodes: List<TrainCode> = screen.trainCodes3
    private var searchParameter: TrainNumberSearchParameter
    private val roundTripDisplayType: RoundTripDisplayType
    private val isDepartureTimeEnabled: Boolean = screen.roundTripChecked
    private val isSingleTrip: Boolean = screen.businessTripNoShown
    private val departureHour: Int = screen.adultCnt
    private val departureMinute: Int = screen.childCnt
    private val maxTrainCount: Int = screen.adultCntNum
    private val arrivalMinute: Int = screen.childCntNum
    private val isShinkansenIncluded: Boolean = screen.etokuCheckDisplayed
    private val isFareEnabled: Boolean = screen.smokingClassDisplayed
    private val equipmentTypes: List<SelectEquipmentType> = screen.equipmentTypes
    private val isTrainTypeSelectable: Boolean = screen.travel
    /**
     * Field initializers above run before this block, so departureStations already holds
     * screen.firstDepStations when it is counted here.
     */
    init {
        // A selection with exactly one candidate station cannot be changed
        val departureCount = listOf(departureStations, screen.secondDepStations)
            .flatten()
            .size
        val arrivalCount = listOf(screen.firstArvStations, screen.secondArvStations)
            .flatten()
            .size
        // Only a count of exactly one disables the choice; zero candidates leaves it enabled, and
        // one first station with no second stations gives 1 and so false.
        isDepartureEnabled = departureCount != 1
        isArrivalEnabled = arrivalCount != 1
        // Read once here; stations used after construction are not reflected until a new view
        // model is built.
        recentlyUsedStations = RecentlyUsedStationManager.load(context)
        // Recently used stations come first, so with two recent stations and three second
        // stations, position 2 is the first second station. A station in both lists appears twice,
        // and the index lookups below return its recently used position.
        departureStationCodes = listOf(recentlyUsedStations, screen.secondDepStations)
            .flatten()
        arrivalStationCodes = listOf(recentlyUsedStations, screen.secondArvStations)
            .flatten()
        // Names are resolved once and shared by both connection stations, so both name lists start
        // with the same recent entries.
        val stationNames = recentlyUsedStations.map { code ->
            StationCode.getStationName(context, code)
        }
        connection1Station = buildTransitStation(
            context = context,
            recentlyUsedNames = stationNames,
            stations = screen.jointSt1Stations,
            hasUnspecified = screen.jointSt1Unspecified,
            isSelectable = screen.jointSt1Multiple
        )
        connection2Station = buildTransitStation(
            context = context,
            recentlyUsedNames = stationNames,
            stations = screen.jointSt2Stations,
            hasUnspecified = screen.jointSt2Unspecified,
            isSelectable = screen.jointSt2Multiple
        )
        searchParameter = screen.searchParameter
        roundTripDisplayType = screen.roundTripDisplayType
        dateText = screen.defaultDepDate
        remarks = screen.suspentionUrl
    }
    // Names are ordered: recently used stations, the optional "unspecified" entry, then the given stations
    private fun buildTransitStation(
        context: Context,
        recentlyUsedNames: List<String>,
        stations: List<StationCode>,
        hasUnspecified: Boolean,
        isSelectable: Boolean
    ): TransitStation {
        val names = mutableListOf<String>().apply {
            if (recentlyUsedNames.isNotEmpty()) {
                addAll(recentlyUsedNames)
            }
        }
        // Example: two recent names and hasUnspecified true put the unspecified entry at index 2;
        // with no recent names it is index 0. When hasUnspecified is false the index is null and
        // the list has no such entry.
        val unspecifiedIndex = if (hasUnspecified) {
            names.add(context.getString(R.string.unspecified))
            names.size - 1
        } else {
            null
        }
        // Names come from StationCode.getStationName with this context, so indexOfStation must be
        // given names in that same form to find them.
        val displayNames = stations.map { station ->
            StationCode.getStationName(context, station)
        }
        // Given stations always follow the recent and unspecified entries, so their positions are
        // shifted by the number of entries before them.
        names.addAll(displayNames)
        return TransitStation(
            stationNames = names,
            unspecifiedIndex = unspecifiedIndex,
            hasUnspecified = hasUnspecified,
            isSelectable = isSelectable
        )
    }
    /**
     * DEPARTURE never offers an unspecified entry; the connection legs report the flag recorded by
     * buildTransitStation in init.
     */
    @JvmName("hasUnspecifiedOption")
    fun hasUnspecifiedOption(type: TrainNumberSearchFragment.TrainNumberParameterSetType): Boolean =
        when (type) {
            TrainNumberSearchFragment.TrainNumberParameterSetType.DEPARTURE -> false
            TrainNumberSearchFragment.TrainNumberParameterSetType.CONNECTION1 ->
                connection1Station.hasUnspecified
            TrainNumberSearchFragment.TrainNumberParameterSetType.CONNECTION2 ->
                connection2Station.hasUnspecified
        }
    /**
     * Null for DEPARTURE and for a connection built with hasUnspecified false; otherwise the
     * position of the unspecified entry within that leg's getStationNames list.
     */
    @JvmName("getUnspecifiedIndex")
    fun getUnspecifiedIndex(type: TrainNumberSearchFragment.TrainNumberParameterSetType): Int? =
        when (type) {
            TrainNumberSearchFragment.TrainNumberParameterSetType.DEPARTURE -> null
            TrainNumberSearchFragment.TrainNumberParameterSetType.CONNECTION1 ->
                connection1Station.unspecifiedIndex
            TrainNumberSearchFragment.TrainNumberParameterSetType.CONNECTION2 ->
                connection2Station.unspecifiedIndex
        }
    val selectEquipmentTypes: List<SelectEquipmentType>
        get() = equipmentTypes
    val departureStationList: List<StationCode>
        get() = departureStationCodes
    /**
     * position indexes the combined recently-used-plus-second-stations list; a position outside it
     * throws IndexOutOfBoundsException.
     */
    @JvmName("getArrivalStationCode")
    fun getArrivalStationCode(position: Int): String {
        return arrivalStationCodes[position].code
    }
    val arrivalStationList: List<StationCode>
        get() = arrivalStationCodes
    @JvmName("getDepartureStationCode")
    fun getDepartureStationCode(position: Int): String {
        return departureStationCodes[position].code
    }
    /**
     * An empty code maps to 0, the first entry; a code not in the list gives -1, and a duplicated
     * code gives its first, recently used, position.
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
     * Same rules as indexOfDepartureStation, applied to the arrival list.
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
     * An empty name selects the leg's unspecified entry when it has one, else 0. Otherwise the
     * name is matched against getStationNames; for DEPARTURE that list is empty, so any non-empty
     * name gives -1.
     */
    @JvmName("indexOfStation")
    fun indexOfStation(
        stationName: String,
        type: TrainNumberSearchFragment.TrainNumberParameterSetType
    ): Int {
        return if (stationName.isEmpty()) {
            val unspecifiedIndex = getUnspecifiedIndex(type)
            if (unspecifiedIndex != null) {
                unspecifiedIndex
            } else {
                0
            }
        } else {
            getStationNames(type).indexOf(stationName)
        }
    }
    /**
     * Reads the leg's train code list at position; an out-of-range position throws
     * IndexOutOfBoundsException.
     */
    @JvmName("getTrainCode")
    fun getTrainCode(
        position: Int,
        type: TrainNumberSearchFragment.TrainNumberParameterSetType
    ): String {
        return when (type) {
            TrainNumberSearchFragment.TrainNumberParameterSetType.DEPARTURE ->
                departureTrainCodes[position].code
            TrainNumberSearchFragment.TrainNumberParameterSetType.CONNECTION1 ->
                connection1TrainCodes[position].code
            TrainNumberSearchFragment.TrainNumberParameterSetType.CONNECTION2 ->
                connection2TrainCodes[position].code
        }
    }
    /**
     * Reverse of getTrainCode for the same leg: an empty code gives 0 and an unknown code gives
     * -1.
     */
    @JvmName("indexOfTrainCode")
    fun indexOfTrainCode(
        trainCode: String,
        type: TrainNumberSearchFragment.TrainNumberParameterSetType
    ): Int {
        if (trainCode.isEmpty()) {
            return 0
        }
        val codes = when (type) {
            TrainNumberSearchFragment.TrainNumberParameterSetType.DEPARTURE ->
                departureTrainCodes
            TrainNumberSearchFragment.TrainNumberParameterSetType.CONNECTION1 ->
                connection1TrainCodes
            TrainNumberSearchFragment.TrainNumberParameterSetType.CONNECTION2 ->
                connection2TrainCodes
        }.map { it.code }
        return codes.indexOf(trainCode)
    }
    /**
     * DEPARTURE is never selectable; the connections return the isSelectable flag passed to
     * buildTransitStation.
     */
    @JvmName("isIndexSelectable")
    fun isIndexSelectable(type: TrainNumberSearchFragment.TrainNumberParameterSetType): Boolean =
        when (type) {
            TrainNumberSearchFragment.TrainNumberParameterSetType.DEPARTURE -> false
            TrainNumberSearchFragment.TrainNumberParameterSetType.CONNECTION1 ->
                connection1Station.isSelectable
            TrainNumberSearchFragment.TrainNumberParameterSetType.CONNECTION2 ->
                connection2Station.isSelectable
        }
    /**
     * Returns the list built in init, so its order matches getUnspecifiedIndex and indexOfStation.
     */
    fun getStationNames(type: TrainNumberSearchFragment.TrainNumberParameterSetType): List<String> =
        when (type) {
            TrainNumberSearchFragment.TrainNumberParameterSetType.DEPARTURE -> emptyList()
            TrainNumberSearchFragment.TrainNumberParameterSetType.CONNECTION1 ->
                connection1Station.stationNames
            TrainNumberSearchFragment.TrainNumberParameterSetType.CONNECTION2 ->
                connection2Station.stationNames
        }
    /**
     * Getters from here on return values captured at construction; no shown method reassigns any
     * field after init.
     */
    @JvmName("getIsDepartureEnabled")
    fun getIsDepartureEnabled(): Boolean = isDepartureEnabled
    @JvmName("getIsArrivalEnabled")
    fun getIsArrivalEnabled(): Boolean = isArrivalEnabled
    @JvmName("getDateText")
    fun getDateText(): String = dateText
    fun isSingleTrip(): Boolean = isSingleTrip
    @JvmName("getSearchParameter")
    fun getSearchParameter(): TrainNumberSearchParameter = searchParameter
    fun getRoundTripDisplayType(): RoundTripDisplayType = roundTripDisplayType
    @JvmName("getIsTrainTypeSelectable")
    fun getIsTrainTypeSelectable(): Boolean = isTrainTypeSelectable
    /**
     * Same list that prefixes both the departure and arrival code lists.
     */
    fun getRecentlyUsedStations(): List<StationCode> = recentlyUsedStations
    @JvmName("getDepartureHour")
    fun getDepartureHour(): Int = departureHour
    @JvmName("getDepartureMinute")
    fun getDepartureMinute(): Int = departureMinute
    @JvmName("getMaxTrainCount")
    fun getMaxTrainCount(): Int = maxTrainCount
    @JvmName("getArrivalMinute")
    fun getArrivalMinute(): Int = arrivalMinute
    fun isShinkansenIncluded(): Boolean = isShinkansenIncluded
    fun isFareEnabled(): Boolean = isFareEnabled
    @JvmName("getPassengerCount")
    fun getPassengerCount(): Int = passengerCount
    fun getDepartureTrainCodes(): List<TrainCode> = departureTrainCodes
    @JvmName("getDateItemList")
    fun getDateItemList(): DateItemList = dateItemList
    fun isReturnEnabled(): Boolean = isReturnEnabled
    @JvmName("getRemarks")
    fun getRemarks(): String = remarks
    @JvmName("getCaption")
    fun getCaption(): Caption = caption
}
