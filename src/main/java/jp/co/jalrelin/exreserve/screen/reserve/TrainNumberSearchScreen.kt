/*
 * Builds the train-number search screen state from a reservation API response and turns the user's
 * choices back into a search request. On construction, init works out the selectable boarding-date
 * range and passes it to buildDateItems. applyCondition then copies the server's input condition
 * into read-only display properties and seeds searchParameter with the server's preselected
 * values. The view reads those properties, edits a TrainNumberSearchParameter and hands it to
 * createSearchAction. That method fills either a modify request or a new-reservation request,
 * depending on isRswp240Page. The nested Parser is the factory that constructs the screen from a
 * parsed page.
 */
package jp.co.jalrelin.exreserve.screen.reserve

import java.util.Calendar
import jp.co.jalrelin.exreserve.extension.isZero
import jp.co.jalrelin.exreserve.extension.toBoolean
import jp.co.jalrelin.exreserve.model.action.Action
import jp.co.jalrelin.exreserve.model.enums.RoundTripDisplayType
import jp.co.jalrelin.exreserve.model.enums.SelectEquipmentType
import jp.co.jalrelin.exreserve.model.form.DateItem
import jp.co.jalrelin.exreserve.model.form.DateItemList
import jp.co.jalrelin.exreserve.model.navigation.ParsedPage
import jp.co.jalrelin.exreserve.model.parameter.TrainNumberInput
import jp.co.jalrelin.exreserve.model.parameter.TrainNumberSearchParameter
import jp.co.jalrelin.exreserve.model.retrofit.code.StationCode
import jp.co.jalrelin.exreserve.model.retrofit.code.TrainCode
import jp.co.jalrelin.exreserve.model.retrofit.request.ModifyReserveApiRequest
import jp.co.jalrelin.exreserve.model.retrofit.request.NewReserveApiRequest
import jp.co.jalrelin.exreserve.model.retrofit.response.ModifyReserveApiResponse
import jp.co.jalrelin.exreserve.model.retrofit.response.NewReserveApiResponse
import jp.co.jalrelin.exreserve.model.retrofit.response.parameter.InputCondition
import jp.co.jalrelin.exreserve.repository.LocalizeMessageRepository
import jp.co.jalrelin.exreserve.screen.NormalScreen
import jp.co.jalrelin.exreserve.screen.Screen
import jp.co.jalrelin.exreserve.screen.ScreenParser
import jp.co.jalrelin.exreserve.util.DateUtil

/**
 * 列車番号検索画面
 */
class TrainNumberSearchScreen constructor(
    page: ParsedPage,
    localizeMessageRepository: LocalizeMessageRepository
) : NormalScreen(page, localizeMessageRepository) {

    /**
     * Returns true whatever the response holds, marking this screen as number-search mode.
     */
    override fun isNumberSearchMode(): Boolean = true

    /** 戻るボタンを出す画面（サーバーの retButtonDisplayFlag） */
    val isBackable: Boolean = page.apiResponse?.retButtonDisplayFlag == "1"

    /**
     * 往復チェック
     */
    var roundTripChecked: Boolean = false
        private set

    /**
     * 大人人数
     */
    var adultCnt: Int = 0
        private set

    /**
     * 子供人数
     */
    var childCnt: Int = 0
        private set

    /**
     * 出張番号表示有無
     */
    var businessTripNoShown: Boolean = false
        private set

    /**
     * 大人上限数
     */
    var adultCntNum: Int = 0
        private set

    /**
     * 子供上限数
     */
    var childCntNum: Int = 0
        private set

    /**
     * e特チェック表示フラグ
     */
    var etokuCheckDisplayed: Boolean = false
        private set

    /**
     * 喫煙車設定表示フラグ
     */
    var smokingClassDisplayed: Boolean = false
        private set

    /**
     * 設備表示フラグ
     */
    var equipmentDisplayFlg: Int = 0
        private set

    /**
     * 出張指定有無
     */
    var travel: Boolean = false
        private set

    /**
     * 1区間目経由指定なし
     */
    var jointSt1Unspecified: Boolean = false
        private set

    /**
     * 2区間目経由指定なし
     */
    var jointSt2Unspecified: Boolean = false
        private set

    /**
     * 出発駅選択肢駅名コードリスト（「000」以降）
     */
    var secondDepStations: List<StationCode> = emptyList()
        private set

    /**
     * 1区間目経由選択肢駅名コードリスト
     */
    var jointSt1Stations: List<StationCode> = emptyList()
        private set

    /**
     * 1区間目経由駅が複数あるか
     */
    var jointSt1Multiple: Boolean = true
        private set

    /**
     * 2区間目経由選択肢駅名コードリスト
     */
    var jointSt2Stations: List<StationCode> = emptyList()
        private set

    /**
     * 2区間目経由駅が複数あるか
     */
    var jointSt2Multiple: Boolean = true
        private set

    /**
     * 到着駅選択肢駅名コードリスト（「000」以降）
     */
    var secondArvStations: List<StationCode> = emptyList()
        private set

    /**
     * 出発駅選択肢駅名コードリスト（「000」より前）
     */
    var firstDepStations: List<StationCode> = emptyList()
        private set

    /**
     * 到着駅選択肢駅名コードリスト（「000」より前）
     */
    var firstArvStations: List<StationCode> = emptyList()
        private set

    /**
     * 1区間目列車番号選択肢リスト
     */
    var trainCodes1: List<TrainCode> = emptyList()
        private set

    /**
     * 2区間目列車番号選択肢リスト
     */
    var trainCodes2: List<TrainCode> = emptyList()
        private set

    /**
     * 3区間目列車番号選択肢リスト
     */
    var trainCodes3: List<TrainCode> = emptyList()
        private set

    /**
     * 検索パラメータ
     */
    val searchParameter: TrainNumberSearchParameter = TrainNumberSearchParameter()

    /**
     * 往復チェック表示種別
     */
    var roundTripDisplayType: RoundTripDisplayType = RoundTripDisplayType.GONE
        private set

    /**
     * 車両タイプ選択肢
     */
    var equipmentTypes: List<SelectEquipmentType> = emptyList()
        private set

    /**
     * 乗車日一覧
     */
    val dateItems: DateItemList

    /**
     * デフォルト乗車日
     */
    var defaultDepDate: String = ""
        private set

    /**
     * 運転見合わせ情報URL
     */
    var suspentionUrl: String = ""
        private set

    init {
        // The cast requires the page's response to be a NewReserveApiResponse, and anything else,
        // including null, throws here; a missing inputCondition throws IllegalArgumentException,
        // so the screen cannot be built without both.
        val response = page.apiResponse as NewReserveApiResponse
        val inputCondition = response.inputCondition ?: throw IllegalArgumentException("inputCondition is null")

        // 乗車日リスト
        val depStartDate = inputCondition.firstDepDate

        val dateUtil = DateUtil

        // True means the date list ends at lastDepDate inclusive; false means it stops the day
        // before longReservationStartDate. It stays true when no long-reservation start is given
        // or when that start minus one day falls before firstDepDate.
        var longReservationBeforeVisible = true
        if (inputCondition.longReservationStartDate.isNotEmpty()) {
            // 購入期間のカレンダー
            val calNomalStart = dateUtil.toCalendar(inputCondition.firstDepDate)
            val calNomalEnd = dateUtil.toCalendar(inputCondition.lastDepDate)
            val calLongStart = dateUtil.toCalendar(inputCondition.longReservationStartDate)
            // Shifted to the day before the long-reservation start so it can be compared with the
            // inclusive lastDepDate. Example with day numbers: first day 1, last day 30, long
            // start day 15 gives day 14, which is not after day 30, so the flag becomes false and
            // the list ends at day 14; long start day 32 gives day 31, which is after day 30, so
            // the flag stays true.
            calLongStart.add(Calendar.DATE, -1)

            if (!(calLongStart.before(calNomalStart))) {
                longReservationBeforeVisible = when {
                    // An inverted normal range, with last before first, also switches the end to
                    // the long-reservation start.
                    calNomalEnd.before(calNomalStart) -> {
                        // lastDepDateがfirstDepDateのまえ
                        false
                    }
                    else -> {
                        // longReservationStartDateの前日がlastDepDateのあとか
                        calLongStart.after(calNomalEnd)
                    }
                }
            }
        }

        // 終了日: lastDepDate（当日を含む）、またはlongReservationStartDate（当日を含まない）
        val depEndDate = if (longReservationBeforeVisible) {
            inputCondition.lastDepDate
        } else {
            inputCondition.longReservationStartDate
        }

        dateItems = buildDateItems(
            inputCondition,
            depStartDate,
            depEndDate,
            longReservationBeforeVisible
        )

        // Runs after dateItems is assigned and overwrites the declared defaults of the var
        // properties and the preset fields of searchParameter.
        applyCondition(inputCondition)
    }

    /**
     * Produces one DateItem per calendar day from startDate up to endDate, with endDate excluded
     * unless buyLongBefore is true. Each item carries the yyyyMMdd string, its Date, whether it
     * equals the response's systemDate, whether it appears in holidayList, and, as the fifth
     * argument, the negation of its presence in blackoutDateList. If the adjusted end is not after
     * startDate, the list is empty.
     */
    private fun buildDateItems(
        inputCondition: InputCondition,
        startDate: String,
        endDate: String,
        buyLongBefore: Boolean
    ) : DateItemList {
        val dateItems = mutableListOf<DateItem>()

        val dateUtil = DateUtil

        val startCal = dateUtil.toCalendar(startDate)
        val endCal = dateUtil.toCalendar(endDate)

        val work = startCal.clone() as Calendar

        if (buyLongBefore) {
            // 終了日当日を含める
            endCal.add(Calendar.DATE, 1)
        }

        // systemDate is compared as a plain string with each yyyyMMdd value, so a match needs that
        // exact format; a null page or response leaves no item marked as today.
        val today = page?.apiResponse?.systemDate

        val holidays = inputCondition.holidayList
        val blackoutDates = inputCondition.blackoutDateList

        // Example: start day 1 and end day 3 yield days 1 and 2; with buyLongBefore the end moves
        // to day 4 and the loop yields days 1 to 3.
        while (work.before(endCal)) {
            val time = work.time
            val dateStr = dateUtil.formatDate("yyyyMMdd", time)
            val isToday = today == dateStr
            // Both lists are scanned linearly for every day in the range.
            val isHoliday = holidays.any { it.holidayCode == dateStr }
            val isBlackout = blackoutDates.any {it.blackoutDate == dateStr }

            dateItems.add(DateItem(
                dateStr, work.time, isToday, isHoliday, !isBlackout, false))

            work.add(Calendar.DATE, 1)
        }

        return DateItemList(dateItems)
    }

    /**
     * Copies the server's input condition into the screen properties and preselects
     * searchParameter in this order: departure stations, via stations for legs 1 and 2, train
     * codes and selected trains for up to three legs, arrival stations, then counts, smoking,
     * business trip, etoku and equipment. Properties whose source list is null keep their declared
     * defaults.
     */
    private fun applyCondition(inputCondition: InputCondition) {
        // 乗車日初期選択日
        defaultDepDate = inputCondition.defaultDepDate

        // 出発駅（「000」の前後で選択肢を分ける）
        val depStLists = inputCondition.depStList
        val depStations = depStLists.map { it.depStCodelist }
        // The code "000" splits the list: entries before it go to firstDepStations, entries after
        // it go to secondDepStations, and "000" itself appears in neither. Example: [A, B, 000, C]
        // gives [A, B] and [C]; without "000", firstDepStations is empty and every code goes to
        // secondDepStations.
        val firstDepStIndex = depStations.indexOf("000")
        firstDepStations = if (firstDepStIndex >= 0) {
            depStations.filterIndexed { index, _ -> index < firstDepStIndex }
        } else {
            emptyList()
        }.map { StationCode.findByCode(it) }

        secondDepStations = if (firstDepStIndex >= 0) {
            depStations.filterIndexed { index, _ -> index > firstDepStIndex }
        } else {
            depStations
        }.map { StationCode.findByCode(it) }

        // Takes the first entry marked selected, or null when none is; this becomes the boarding
        // station of every leg-1 input.
        val depStSelected = depStLists.filter { it.depStSelected.toBoolean() }
            .map { it.depStCodelist }.firstOrNull()

        // 1区間目経由リスト
        var jointStInpt: String?
        val steKeiyuWorkList1 = inputCondition.jointSt1List
        if (steKeiyuWorkList1 != null) {
            val wkStCd1 = steKeiyuWorkList1.map { it.jointStCode }
            // indexOf returns -1 when "000" is absent, so the filter below keeps every entry. When
            // "000" is present, only the entries after it are kept and those before it are
            // dropped, unlike the departure split.
            val keiyuNoSt = wkStCd1.indexOf("000")
            jointSt1Unspecified = (keiyuNoSt != -1)

            var steKeiyuList = wkStCd1.filterIndexed { index, _ -> index > keiyuNoSt }
            jointSt1Stations = steKeiyuList.map { StationCode.findByCode(it) }
        }
        // Counts raw entries, including any "000", so "000" plus one station still counts as
        // multiple; a null, empty or single-entry list gives false.
        jointSt1Multiple = if (steKeiyuWorkList1 != null
            && steKeiyuWorkList1.isNotEmpty() && steKeiyuWorkList1.size != 1) {
            true
        } else { false }

        // 2区間目経由リスト
        val steKeiyuWorkList2 = inputCondition.jointSt2List
        if (steKeiyuWorkList2 != null) {
            val wkStCd2 = steKeiyuWorkList2.map { it.jointStCode }
            val keiyuNoSt = wkStCd2.indexOf("000")
            jointSt2Unspecified = (keiyuNoSt != -1)

            val steKeiyuList = wkStCd2.filterIndexed { index, _ -> index > keiyuNoSt }
            jointSt2Stations = steKeiyuList.map { StationCode.findByCode(it) }
        }
        jointSt2Multiple = if (steKeiyuWorkList2 != null
            && steKeiyuWorkList2.isNotEmpty() && steKeiyuWorkList2.size != 1) {
            true
        } else { false }

        // 列車条件
        val trainList1 = inputCondition.trainConditionList
        // searchParameter.trainNumberInputs is set only inside this block, so a null
        // trainConditionList leaves its default and leaves all three train code lists empty.
        if (trainList1 != null) {
            // Trims every leading and trailing character at or below the space code; the leg-2 and
            // leg-3 names below are used untrimmed.
            val departureName = trainList1.goTrainNo1.trim { it <= ' ' }
            trainCodes1 = trainList1.trainCode1List.map {
                    field -> TrainCode.fromCode(field.trainCode1)
            }
            // Every selected leg-1 code becomes an input, so more than one leg-1 entry can precede
            // the leg-2 and leg-3 entries.
            val trainNumberInputs = trainList1.trainCode1List.filter { field ->
                field.trainCode1SelectedFlg.toBoolean()
            }.map { field ->
                TrainNumberInput(
                    depStSelected,
                    field.trainCode1,
                    departureName
                )
            }.toMutableList()

            // 2区間目の列車番号指定
            jointStInpt = inputCondition.jointSt1List
                ?.filter {
                    // The leg-2 boarding station is the first leg-1 via station that is not "000"
                    // and has jointStSelected equal to 1, or null if there is none.
                    it.jointStCode != "000"
                }
                ?.firstOrNull {
                    it.jointStSelected == 1
                }?.jointStCode

            val departureName2 = trainList1.goTrainNo2

            val trainCode2List = trainList1.trainCode2List
            if (!trainCode2List.isNullOrEmpty()) {
                // trainCodes2 keeps its previous value when the list is null or empty, and blank
                // codes are dropped from the choices.
                trainCodes2 = trainCode2List.filter {
                    it.trainCode2.isNotEmpty()
                }.map {
                    TrainCode.fromCode(it.trainCode2)
                }
            }

            // Only the first selected leg-2 code is used, and it is appended after all leg-1
            // inputs only when it exists. Request slots follow list position, not leg number, so
            // with no leg-1 selection this entry takes slot 1.
            val trainName2Selected = trainCode2List?.filter {
                it.trainCode2SelectedFlg.toBoolean()
            }?.map {
                TrainNumberInput(jointStInpt, it.trainCode2, departureName2)
            }?.firstOrNull()

            if (trainName2Selected != null) {
                trainNumberInputs.add(trainName2Selected)
            }

            // 3区間目の列車番号指定
            jointStInpt = inputCondition.jointSt2List
                ?.filter {
                    // Same rule as for leg 2, using the leg-2 via list to pick the leg-3 boarding
                    // station.
                    it.jointStCode != "000"
                }?.firstOrNull {
                    it.jointStSelected == 1
                }?.jointStCode

            val departureName3 = trainList1.goTrainNo3

            val trainCode3List = trainList1.trainCode3List
            if (!trainCode3List.isNullOrEmpty()) {
                trainCodes3 = trainCode3List.filter {
                    it.trainCode3.isNotEmpty()
                }.map {
                    TrainCode.fromCode(it.trainCode3)
                }
            }

            // Leg 3 contributes at most one input, appended last.
            val trainName3Selected = trainCode3List?.filter {
                it.trainCode3SelectedFlg.toBoolean()
            }?.map {
                TrainNumberInput(jointStInpt, it.trainCode3, departureName3)
            }?.firstOrNull()

            if (trainName3Selected != null) {
                trainNumberInputs.add(trainName3Selected)
            }

            searchParameter.trainNumberInputs = trainNumberInputs
        }

        // 到着駅
        val arrStLists = inputCondition.arvStList
        val arrStations = arrStLists.map { it.arvStCodelist }
        // Split at "000" exactly as for departure stations.
        val firstArrStIndex = arrStations.indexOf("000")
        firstArvStations = if (firstArrStIndex >= 0) {
            arrStations.filterIndexed { index, _ -> index < firstArrStIndex }
        } else {
            emptyList()
        }.map { StationCode.findByCode(it) }

        secondArvStations = if (firstArrStIndex >= 0) {
            arrStations.filterIndexed { index, _ -> index > firstArrStIndex }
        } else {
            arrStations
        }.map { StationCode.findByCode(it) }

        // First selected arrival code, or null when none is selected; it goes straight into
        // searchParameter.
        val arrStSelected = arrStLists.filter { it.arvStSelected.toBoolean() }.map { it.arvStCodelist }.firstOrNull()

        searchParameter.arrivalStationCode = arrStSelected

        // 往復
        roundTripDisplayType = RoundTripDisplayType.fromFlag(inputCondition.roundTripCheckDisplayFlg)

        roundTripChecked = inputCondition.roundTripCheck.toBoolean()

        searchParameter.roundTrip = roundTripChecked

        // 大人枚数
        adultCnt = inputCondition.adultCntList.first { it.adultCntSelected.toBoolean() }.adultCnt

        // The adult count above comes from first, which throws NoSuchElementException when no
        // entry is marked selected; adultCntNum is the separate upper bound sent by the server.
        searchParameter.adultCount = adultCnt
        adultCntNum = inputCondition.adultCntNum

        // 子供枚数
        childCnt = inputCondition.childCntList.first { it.childCntSelected.toBoolean() }.childCnt

        // Same rule as for adults: the child count requires exactly one selectable entry to be
        // marked, or first throws.
        searchParameter.childCount = childCnt
        childCntNum = inputCondition.childCntNum

        // 喫煙有無
        smokingClassDisplayed = inputCondition.smokingClassDisplayFlg.toBoolean()

        // True when any entry has a non-zero selected value and code 2; an empty list gives false.
        searchParameter.smoking = inputCondition.smokingClassDisplayList.any {
            it.smokingClassSelected.isZero().not() && it.smokingClassCodelist == 2
        }

        // 出張
        travel = inputCondition.travelFlg.toBoolean()
        // Either the travel flag or the display flag shows the field and copies businessTripNo,
        // with null turned into an empty string; otherwise searchParameter keeps its own default.
        if (travel || inputCondition.businessTripNoDisplayFlg.toBoolean()) {
            businessTripNoShown = true

            searchParameter.businessTripNo = inputCondition.businessTripNo ?: ""
        }

        // e特の有無
        etokuCheckDisplayed = inputCondition.etokuCheckDisplayFlg.toBoolean()

        if (inputCondition.etokuCheckDisplayFlg.toBoolean()) {
            // A missing etokuCheck counts as checked and only 0 unchecks it; when the check is
            // hidden, searchParameter keeps its own default.
            searchParameter.etokuChecked = inputCondition.etokuCheck?.let {
                it != 0
            } ?: true
        }

        // 車両タイプ
        equipmentTypes = inputCondition.equipmentDisplayList.map {
            SelectEquipmentType.fromCode(it.equipmentCodelist)
        }

        // First selected equipment code, or the unspecified code when nothing is selected or the
        // list is empty.
        val equip = inputCondition.equipmentDisplayList
            .filter { it.equipmentSelected.toBoolean() }
            .map { it.equipmentCodelist }
            .firstOrNull() ?: SelectEquipmentType.SELECT_UNSPECIFIED.code

        searchParameter.equipmentCode = equip

        equipmentDisplayFlg = inputCondition.equipmentDisplayFlg

        suspentionUrl = inputCondition.suspentionUrl
    }

    /**
     * Builds a search Action from the parameter, using a modify request when isRswp240Page is true
     * and a new-reservation request otherwise. Both branches fill the shared fields in the same
     * way, and only the new-reservation branch also sets reserveType and reserveOption. The
     * business trip number is sent only when the page's response has the matching type and either
     * travel or that response's display flag is set.
     */
    fun createSearchAction(param: TrainNumberSearchParameter): Action {
        if (isRswp240Page) {
            val request = ModifyReserveApiRequest(
                "RSWP240A301",
                "RSWP240AIDA050"
            )

            request.boardingDate = param.boardingDate
            // Exactly three slots are filled from trainNumberInputs by position. Missing inputs
            // become empty strings and entries past the third are ignored; for example, two inputs
            // fill slots 1 and 2 and leave slot 3 blank.
            for (i in 0..2) {

                val trainParam =
                    if (i < param.trainNumberInputs.size) param.trainNumberInputs[i] else null

                val stationCode = trainParam?.stationCode ?: ""
                val trainCode = trainParam?.trainCode ?: ""
                val trainSectionInfo = trainParam?.trainNumber ?: ""
                when (i) {
                    0 -> {
                        request.stationCode1 = stationCode
                        request.trainCode1 = trainCode
                        request.trainNumber1 = trainSectionInfo
                    }
                    1 -> {
                        request.stationCode2 = stationCode
                        request.trainCode2 = trainCode
                        request.trainNumber2 = trainSectionInfo
                    }
                    2 -> {
                        request.stationCode3 = stationCode
                        request.trainCode3 = trainCode
                        request.trainNumber3 = trainSectionInfo
                    }
                }
            }
            request.arrivalStationCode = param.arrivalStationCode

            request.adultCount = param.adultCount
            request.childCount = param.childCount
            // "1" when not a round trip and "2" when it is; etokuFlag likewise maps true to "1"
            // and false to "0".
            request.roundTripType = if (param.roundTrip.not()) "1" else "2"
            request.etokuFlag = if (param.etokuChecked) "1" else "0"
            // Cleared first so the number is sent only when the checks below pass; travel here is
            // the value read in applyCondition.
            request.businessTripNo = ""
            if (page?.apiResponse is ModifyReserveApiResponse) {
                val conditionInfo = (page?.apiResponse as ModifyReserveApiResponse).inputCondition

                if (travel) {
                    // 出張指定ありの場合
                    request.businessTripNo = param.businessTripNo
                } else if (conditionInfo?.businessTripNoDisplayFlg.toBoolean()) {
                    request.businessTripNo = param.businessTripNo
                }
            }
            request.equipmentCode = param.equipmentCode
            request.searchOption = param.searchOption

            return Action(request)
        } else {
            val request = NewReserveApiRequest(
                "RSWP200A201",
                "RSWP200AIDA106"
            )

            request.boardingDate = param.boardingDate

            // Same three-slot positional mapping as in the modify branch.
            for (i in 0..2) {

                val trainParam =
                    if (i < param.trainNumberInputs.size) param.trainNumberInputs[i] else null

                val stationCode = trainParam?.stationCode ?: ""
                val trainCode = trainParam?.trainCode ?: ""
                val trainSectionInfo = trainParam?.trainNumber ?: ""
                when (i) {
                    0 -> {
                        request.stationCode1 = stationCode
                        request.trainCode1 = trainCode
                        request.trainNumber1 = trainSectionInfo
                    }
                    1 -> {
                        request.stationCode2 = stationCode
                        request.trainCode2 = trainCode
                        request.trainNumber2 = trainSectionInfo
                    }
                    2 -> {
                        request.stationCode3 = stationCode
                        request.trainCode3 = trainCode
                        request.trainNumber3 = trainSectionInfo
                    }
                }
            }
            request.arrivalStationCode = param.arrivalStationCode

            request.adultCount = param.adultCount
            request.childCount = param.childCount
            request.roundTripType = if (param.roundTrip.not()) "1" else "2"
            request.etokuFlag = if (param.etokuChecked.not()) "0" else "1"
            request.businessTripNo = ""
            if (page?.apiResponse is NewReserveApiResponse) {
                val conditionInfo = (page?.apiResponse as NewReserveApiResponse).inputCondition

                // As in modify mode, either travel or the display flag sends the number.
                if (travel || conditionInfo?.businessTripNoDisplayFlg.toBoolean()) {
                    request.businessTripNo = param.businessTripNo
                }
            }
            // reserveType is always "0" in this branch.
            request.reserveType = "0"
            request.reserveOption = param.reserveOption
            request.equipmentCode = param.equipmentCode
            request.searchOption = param.searchOption

            return Action(request)
        }
    }

    /**
     * Factory that builds the screen from a parsed page; construction runs init, so its rules on
     * the response type and inputCondition apply to every parse.
     */
    class Parser : ScreenParser() {
        override fun parse(
            page: ParsedPage,
            localizeMessageRepository: LocalizeMessageRepository
        ): Screen = TrainNumberSearchScreen(page, localizeMessageRepository)
    }
}
