/*
 * Builds the time-search form from a NewReserveApiResponse's inputCondition. init reads the date
 * range, passenger counts, option flags and station lists once, and seeds searchParameter with the
 * values the server marks as selected. Callers pass a TrainTimeSearchParameter to
 * createSearchAction to get the search request; isRswp240Page chooses between the new-reservation
 * and change routes. localize replaces the station names with translated ones after construction.
 */
package jp.co.jalrelin.exreserve.screen.reserve

import java.util.Calendar
import java.util.Date
import jp.co.jalrelin.exreserve.extension.padZero
import jp.co.jalrelin.exreserve.extension.toBoolean
import jp.co.jalrelin.exreserve.localize.LocalizeConverter
import jp.co.jalrelin.exreserve.model.action.Action
import jp.co.jalrelin.exreserve.model.enums.RoundTripDisplayType
import jp.co.jalrelin.exreserve.model.enums.SelectEquipmentType
import jp.co.jalrelin.exreserve.model.form.DateItem
import jp.co.jalrelin.exreserve.model.form.DateItemList
import jp.co.jalrelin.exreserve.model.navigation.ParsedPage
import jp.co.jalrelin.exreserve.model.parameter.TrainTimeSearchParameter
import jp.co.jalrelin.exreserve.model.retrofit.code.StationCode
import jp.co.jalrelin.exreserve.model.retrofit.request.ModifyReserveApiRequest
import jp.co.jalrelin.exreserve.model.retrofit.request.NewReserveApiRequest
import jp.co.jalrelin.exreserve.model.retrofit.response.NewReserveApiResponse
import jp.co.jalrelin.exreserve.model.retrofit.response.parameter.InputCondition
import jp.co.jalrelin.exreserve.repository.LocalizeMessageRepository
import jp.co.jalrelin.exreserve.screen.NormalScreen
import jp.co.jalrelin.exreserve.screen.Screen
import jp.co.jalrelin.exreserve.screen.ScreenParser
import jp.co.jalrelin.exreserve.util.DateUtil

/**
 * 時刻検索画面。検索条件の入力（inputCondition）は列車番号検索と同じ形。
 *
 * The passenger and option values are named as TrainTimeSearchViewModel reads them, with the
 * same sources as TrainNumberSearchViewModel: departureHour/departureMinute are the selected adult
 * and child counts, trainCountLimit/arrivalHour their maxima (adultCntNum/childCntNum),
 * passengerCount is equipmentDisplayFlg, isFareEnabled the smoking display, isSeatEnabled the
 * e-discount display, isSearchFlag the travel flag, isTimeRangeEnabled the round-trip check and
 * isTimeRangeSecond the business-trip number display.
 */
class TrainTimeSearchScreen(
    page: ParsedPage,
    localizeMessageRepository: LocalizeMessageRepository
) : NormalScreen(page, localizeMessageRepository) {

    class Parser : ScreenParser() {
        override fun parse(page: ParsedPage, localizeMessageRepository: LocalizeMessageRepository): Screen {
            return TrainTimeSearchScreen(page, localizeMessageRepository)
        }
    }

    /** 初期表示の乗車日 */
    val departureDate: Date?

    /** 予約の変更（RSWP240）の検索 */
    val hasDepartureOption: Boolean = isRswp240Page

    /** 戻るボタンを出す画面（サーバーの retButtonDisplayFlag） */
    val isBackable: Boolean = page.apiResponse?.retButtonDisplayFlag == "1"

    /**
     * Each of these is set once in init from inputCondition, and each holds the source given in
     * the class comment.
     */
    val departureHour: Int
    val departureMinute: Int
    val trainCountLimit: Int
    val arrivalHour: Int
    val passengerCount: Int
    val isTimeRangeEnabled: Boolean
    val isTimeRangeSecond: Boolean
    val isFareEnabled: Boolean
    val isSeatEnabled: Boolean
    val isSearchFlag: Boolean
    val isRoundTripEnabled: Boolean
    val roundTripDisplayType: RoundTripDisplayType
    val isExpressOnly: Boolean
    val equipmentTypes: List<SelectEquipmentType>

    /** 初期表示の乗車日 yyyyMMdd */
    val dateText: String
    /**
     * Holds one entry per day from the first to the last departure date, built by buildDateItems.
     */
    val dateItemList: DateItemList

    /** 「000」の前の駅（よく使う駅）と後の駅 */
    val firstDepStations: List<StationCode>
    val depStations: List<StationCode>
    val firstArvStations: List<StationCode>
    val arvStations: List<StationCode>

    /** 駅名（出発・到着の順：「000」の前、後）。localize で翻訳される。 */
    var departureStationNames: List<String>
        /**
         * Only localize writes these, replacing each name with its translation.
         */
        private set
    var arrivalStationNames: List<String>
        private set

    /** 画面の選択状態の検索条件 */
    val searchParameter: TrainTimeSearchParameter = TrainTimeSearchParameter()

    init {
        // This is a plain cast, so a response of another type throws ClassCastException; a missing
        // inputCondition throws IllegalArgumentException.
        val inputCondition = (page.apiResponse as NewReserveApiResponse).inputCondition
            ?: throw IllegalArgumentException("inputCondition is null")
        dateText = inputCondition.defaultDepDate
        // departureDate is null when defaultDepDate is not a real yyyyMMdd date, while dateText
        // keeps the raw text.
        departureDate = DateUtil.parseDate(dateText)
        // Throws if firstDepDate or lastDepDate cannot be parsed, because DateUtil.toCalendar uses
        // the strict parser.
        dateItemList = buildDateItems(inputCondition)

        // The first entry marked selected wins; with none marked, the count is 0.
        val adultCnt = inputCondition.adultCntList.firstOrNull { it.adultCntSelected.toBoolean() }?.adultCnt ?: 0
        val childCnt = inputCondition.childCntList.firstOrNull { it.childCntSelected.toBoolean() }?.childCnt ?: 0
        departureHour = adultCnt
        departureMinute = childCnt
        trainCountLimit = inputCondition.adultCntNum
        arrivalHour = inputCondition.childCntNum
        passengerCount = inputCondition.equipmentDisplayFlg
        isFareEnabled = inputCondition.smokingClassDisplayFlg.toBoolean()
        isSeatEnabled = inputCondition.etokuCheckDisplayFlg.toBoolean()
        isSearchFlag = inputCondition.travelFlg.toBoolean()
        isTimeRangeEnabled = inputCondition.roundTripCheck.toBoolean()
        isTimeRangeSecond = inputCondition.businessTripNoDisplayFlg.toBoolean()
        isRoundTripEnabled = inputCondition.roundTripCheckDisplayFlg.toBoolean()
        // isRoundTripEnabled and roundTripDisplayType both come from roundTripCheckDisplayFlg,
        // read in two ways.
        roundTripDisplayType = RoundTripDisplayType.fromFlag(inputCondition.roundTripCheckDisplayFlg)
        isExpressOnly = inputCondition.expressChargeOnlyFlg.toBoolean()
        // Gives one equipment type per listed code, in server order.
        equipmentTypes = inputCondition.equipmentDisplayList.map { SelectEquipmentType.fromCode(it.equipmentCodelist) }

        // As on the number search: codes before the "000" marker come first, the rest after it.
        val depCodes = inputCondition.depStList.map { it.depStCodelist }
        // For codes ["A", "000", "B", "C"], the first list holds A and the second holds B and C.
        // Without a marker, the first list is empty and the second holds every code.
        firstDepStations = beforeMarker(depCodes)
        depStations = afterMarker(depCodes)
        val arvCodes = inputCondition.arvStList.map { it.arvStCodelist }
        firstArvStations = beforeMarker(arvCodes)
        arvStations = afterMarker(arvCodes)
        // The marker is left out and the two lists are joined end to end, so index i of the names
        // matches index i of firstDepStations + depStations.
        departureStationNames = (firstDepStations + depStations).map { it.displayName }
        arrivalStationNames = (firstArvStations + arvStations).map { it.displayName }

        // Only text of at least eight characters fills the boarding date. The first four
        // characters become the year, the next two the month and the next two the day. Shorter
        // text leaves these fields as TrainTimeSearchParameter created them.
        if (dateText.length >= 8) {
            searchParameter.boardingYear = dateText.substring(0, 4)
            searchParameter.boardingMonth = dateText.substring(4, 6)
            searchParameter.boardingDay = dateText.substring(6, 8)
        }
        // A side with no entry marked selected starts with an empty station code.
        searchParameter.departureStationCode = inputCondition.depStList.firstOrNull { it.depStSelected.toBoolean() }?.depStCodelist ?: ""
        searchParameter.arrivalStationCode = inputCondition.arvStList.firstOrNull { it.arvStSelected.toBoolean() }?.arvStCodelist ?: ""
        searchParameter.adultCount = adultCnt
        searchParameter.childCount = childCnt
        searchParameter.isExpressChargeOnly = isExpressOnly
        searchParameter.isReturn = isTimeRangeEnabled
        // With no equipment marked selected, the form starts at SELECT_UNSPECIFIED.
        searchParameter.equipmentType = inputCondition.equipmentDisplayList
            .firstOrNull { it.equipmentSelected.toBoolean() }?.equipmentCodelist ?: SelectEquipmentType.SELECT_UNSPECIFIED.value
    }

    /**
     * The search with the form's conditions: RSWP200A101 / RSWP200AIDA080 for a new reservation,
     * RSWP240A201 / RSWP240AIDA080 for a change, with the same fields as the train list's re-search.
     */
    fun createSearchAction(p: TrainTimeSearchParameter): Action {
        // Only the new-reserve search sends transferSearchFlag and discountType.
        val route = if (isRswp240Page) {
            // The fields set after this if are shared by both request types, so both routes send
            // the same search conditions.
            ModifyReserveApiRequest("RSWP240A201", "RSWP240AIDA080")
        } else {
            NewReserveApiRequest("RSWP200A101", "RSWP200AIDA080").apply {
                transferSearchFlag = "0"
                discountType = p.discountType
            }
        }
        // Every value is taken from p, not from the screen's own searchParameter, so the caller
        // decides which conditions are sent.
        route.boardingYear = p.boardingYear
        route.boardingMonth = p.boardingMonth
        route.boardingDay = p.boardingDay
        // Hour and minute stay null when p has none; otherwise padZero(2) formats them.
        route.departureHour = p.departureHour?.padZero(2)
        route.departureMinute = p.departureMinute?.padZero(2)
        route.timeSearchType = p.timeSearchType
        route.departureStationCode = p.departureStationCode
        route.arrivalStationCode = p.arrivalStationCode
        // A missing via station is sent as an empty code.
        route.viaStationCode = p.viaStationCode ?: ""
        route.seatType = p.seatType
        route.adultCount = p.adultCount
        route.childCount = p.childCount
        // Train number and name are always sent empty and searchFlag is always "1", whatever p
        // holds.
        route.trainNumber = ""
        route.trainName = ""
        route.trainType = p.trainType
        route.searchFlag = "1"
        route.smokingType = p.smokingType
        route.facilityType = p.facilityType
        route.equipmentCode = p.equipmentType
        return Action(route)
    }

    private fun beforeMarker(codes: List<String>): List<StationCode> {
        // indexOf finds only the first "000"; any later one is taken as an ordinary code.
        val marker = codes.indexOf("000")
        return if (marker >= 0) codes.take(marker).map { StationCode.findByCode(it) } else emptyList()
    }

    private fun afterMarker(codes: List<String>): List<StationCode> {
        val marker = codes.indexOf("000")
        // With no marker, indexOf gives -1, so drop(0) keeps every code.
        return codes.drop(marker + 1).map { StationCode.findByCode(it) }
    }

    /**
     * One item per day from firstDepDate to lastDepDate, both included; blackout days cannot be
     * chosen and the default day is selected.
     */
    private fun buildDateItems(inputCondition: InputCondition): DateItemList {
        val items = mutableListOf<DateItem>()
        val day = DateUtil.toCalendar(inputCondition.firstDepDate)
        val last = DateUtil.toCalendar(inputCondition.lastDepDate)
        // A day counts as today when its yyyyMMdd text equals the response's systemDate.
        val today = page?.apiResponse?.systemDate
        // Both ends are included because the loop stops only once day passes last. A lastDepDate
        // before firstDepDate gives an empty list.
        while (!day.after(last)) {
            val dateStr = DateUtil.formatDate("yyyyMMdd", day.time)
            items.add(DateItem(dateStr, day.time, today == dateStr,
                inputCondition.holidayList.any { it.holidayCode == dateStr },
                inputCondition.blackoutDateList.none { it.blackoutDate == dateStr },
                dateStr == inputCondition.defaultDepDate))
            // Moves on by one calendar day; Calendar carries over month and year ends.
            day.add(Calendar.DATE, 1)
        }
        return DateItemList(items)
    }

    override fun localize(converter: LocalizeConverter) {
        super.localize(converter)
        // Names are replaced rather than kept alongside, and the StationCode lists themselves stay
        // untranslated.
        departureStationNames = departureStationNames.map { converter.translate(it) }
        arrivalStationNames = arrivalStationNames.map { converter.translate(it) }
    }
}
