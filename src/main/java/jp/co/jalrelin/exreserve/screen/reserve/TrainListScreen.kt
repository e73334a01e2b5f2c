/*
 * Builds the train search results screen from a NewReserveApiResponse and creates the requests for
 * paging, refreshing, searching again and picking a result. The init block turns each searchList
 * entry into a TrainListResult through the open createTrainResult. It then derives flags, search
 * conditions and localized guide texts from the same InquireTransactionResult. Most action
 * builders check the inherited isRswp240Page and send a ModifyReserveApiRequest when it is true or
 * a NewReserveApiRequest otherwise; buildRefreshAction always sends the modify request. Row
 * actions carry the row's position in searchList as selectedIndex, so results must keep that
 * order.
 */
package jp.co.jalrelin.exreserve.screen.reserve

import jp.co.jalrelin.exreserve.extension.padZero
import jp.co.jalrelin.exreserve.extension.toBoolean
import jp.co.jalrelin.exreserve.localize.LocalizeConverter
import jp.co.jalrelin.exreserve.model.LocalizeMessage
import jp.co.jalrelin.exreserve.model.Time
import jp.co.jalrelin.exreserve.model.Train
import jp.co.jalrelin.exreserve.model.TrainListResult
import jp.co.jalrelin.exreserve.model.action.Action
import jp.co.jalrelin.exreserve.model.navigation.ParsedPage
import jp.co.jalrelin.exreserve.model.parameter.TrainTimeSearchParameter
import jp.co.jalrelin.exreserve.model.retrofit.request.ModifyReserveApiRequest
import jp.co.jalrelin.exreserve.model.retrofit.request.NewReserveApiRequest
import jp.co.jalrelin.exreserve.model.retrofit.response.NewReserveApiResponse
import jp.co.jalrelin.exreserve.model.retrofit.response.parameter.InquireTransactionResult
import jp.co.jalrelin.exreserve.repository.LocalizeMessageRepository
import jp.co.jalrelin.exreserve.screen.Screen
import jp.co.jalrelin.exreserve.screen.ScreenParser

open class TrainListScreen(
    page: ParsedPage,
    localizeMessageRepository: LocalizeMessageRepository
) : BaseReserveSelectScreen(page, localizeMessageRepository) {

    class Parser : ScreenParser() {
        override fun parse(page: ParsedPage, localizeMessageRepository: LocalizeMessageRepository): Screen {
            return TrainListScreen(page, localizeMessageRepository)
        }
    }

    /**
     * Kept as a property so that createTrainResult can use it. It must stay declared above the
     * init block, because property initializers and init blocks run in source order and init calls
     * createTrainResult.
     */
    val localizeMessageRepository: LocalizeMessageRepository = localizeMessageRepository

    val trainResults: List<TrainListResult>

    private val resultsEmpty: Boolean
    val isResultsEmpty: Boolean get() = resultsEmpty

    val zeroSearchGuide: LocalizeMessage

    private val beforeTimeFlag: Boolean
    val isBeforeTimeFlag: Boolean get() = beforeTimeFlag

    private val afterTimeFlag: Boolean
    val isAfterTimeFlag: Boolean get() = afterTimeFlag

    val searchTime: Time?

    val isDeparture: Boolean

    /**
     * Each guide text is looked up and localized once in init. The Q and P variants come from
     * separately named response fields and are never recomputed.
     */
    val delayGuideMessage2: String
    val delayGuideMessage2Q: String
    val delayGuideMessage2P: String
    val delayGuideMessage: String
    val delayGuideMessageQ: String
    val delayGuideMessageP: String
    val departedMessage: String
    val departedMessageQ: String
    val departedMessageP: String
    val scheduledMessage: String
    val scheduledMessageQ: String
    val scheduledMessageP: String

    /**
     * True when at least one searchList entry converts its transitChangePossFlg to true. False
     * when searchList is null or empty.
     */
    val hasTransitChange: Boolean

    val firstTrainText: String
    val adultNum: Int?
    val childNum: Int?
    val suspensionDisplayed: Boolean
    val suspensionUrl: String?

    val depDate: String?

    /**
     * 事前申込の注意："1" 注意あり、"0" 注意なし。ページに事前申込の情報が無ければ null。
     */
    val lastAdvanceCautionFlg: String? =
        (page.apiResponse as? NewReserveApiResponse)?.advanceRegistrationConfirmInfo?.let {
            if (it.advanceRegistrationInfoMessage.isNullOrEmpty()) "0" else "1"
        }

    /** 検索結果の全列車（乗継の列車を含む） */
    val trains: List<Train>
        get() = trainResults.flatMap { it.trainList }

    /** 遅延・運休の列車を含む検索結果がある */
    val hasDelay: Boolean
        get() = trainResults.any { it.hasTrainDelayed }
    val baggageCheck: String?

    init {
        val searchResult = page.apiResponse as? NewReserveApiResponse
        // The safe cast turns a response of another type into null. A wrong type and a missing
        // inquireTransactionResult therefore end in the same IllegalArgumentException.
        val result = searchResult?.inquireTransactionResult ?: throw IllegalArgumentException("result is null")

        // Must run before resultsEmpty and firstTrainText are set, because both read trainResults.
        trainResults = buildTrainResults(result)
        resultsEmpty = trainResults.isEmpty()
        zeroSearchGuide = localizeMessageRepository.findMessage(result.zeroSearchGuideWord)
        beforeTimeFlag = result.beforeTimeFlg.toBoolean()
        afterTimeFlag = result.afterTimeFlg.toBoolean()

        val searchConditions = result.searchConditionList
        searchTime = searchConditions?.searchTime?.let { Time.parse(it) }
        // isDeparture is true exactly when depArvFlg does not convert to true.
        isDeparture = !searchConditions?.depArvFlg.toBoolean()

        delayGuideMessage2 = localizeMessageRepository.findMessage(result.delayGuideMessage2).toLocalizedString()
        delayGuideMessage2Q = localizeMessageRepository.findMessage(result.delayGuideMessage2Q).toLocalizedString()
        delayGuideMessage2P = localizeMessageRepository.findMessage(result.delayGuideMessage2P).toLocalizedString()
        delayGuideMessage = localizeMessageRepository.findMessage(result.delayGuideMessage).toLocalizedString()
        delayGuideMessageQ = localizeMessageRepository.findMessage(result.delayGuideMessageQ).toLocalizedString()
        delayGuideMessageP = localizeMessageRepository.findMessage(result.delayGuideMessageP).toLocalizedString()
        departedMessage = localizeMessageRepository.findMessage(result.departedMessage).toLocalizedString()
        departedMessageQ = localizeMessageRepository.findMessage(result.departedMessageQ).toLocalizedString()
        departedMessageP = localizeMessageRepository.findMessage(result.departedMessageP).toLocalizedString()
        scheduledMessage = localizeMessageRepository.findMessage(result.scheduledMessage).toLocalizedString()
        scheduledMessageQ = localizeMessageRepository.findMessage(result.scheduledMessageQ).toLocalizedString()
        scheduledMessageP = localizeMessageRepository.findMessage(result.scheduledMessageP).toLocalizedString()

        hasTransitChange = result.searchList?.any { it.transitChangePossFlg.toBoolean() } ?: false

        firstTrainText = pickFirstTrainText()
        suspensionDisplayed = result.suspentionDispFlg.toBoolean()
        suspensionUrl = result.suspentionUrl
        adultNum = searchConditions?.adultNum
        childNum = searchConditions?.childNum
        depDate = searchConditions?.depDate
        baggageCheck = result.baggageCheck
    }

    /**
     * Returns the first non-empty transferTimeGuideMessage in result order, or an empty string.
     * For example, messages "", "A", "B" give "A".
     */
    private fun pickFirstTrainText(): String {
        return trainResults.firstOrNull { it.transferTimeGuideMessage.isNotEmpty() }?.transferTimeGuideMessage ?: ""
    }

    /**
     * Called from the init block while the object is still being constructed. An override must
     * therefore not read properties that its own subclass initializes. index is the entry's
     * position in searchList and becomes the row action's selectedIndex.
     */
    open fun createTrainResult(
        item: InquireTransactionResult.SearchList,
        index: Int
    ): TrainListResult {
        val discounted = item.discountFlg.toBoolean()
        val trains = buildTrainList(item)
        val suspension = hasDelayedTrain(item)
        val transferGuide = localizeMessageRepository.findMessage(item.transferGuideMessage).toLocalizedString()
        // A transfer-change action exists only for entries whose isTransitChangePossDisp() is
        // true; every other entry gets null.
        val transferChangeAction = if (item.isTransitChangePossDisp()) buildReserveAction(index) else null
        return TrainListResult(
            trainList = trains,
            isDiscounted = discounted,
            action = buildSelectAction(index),
            hasTrainDelayed = suspension,
            transferTimeGuideMessage = transferGuide,
            transferChangeAction = transferChangeAction,
            isSearchFoldingDisp = item.searchFoldingDispFlg
        )
    }

    /**
     * A null searchList yields an empty list, which makes isResultsEmpty true and leaves
     * firstTrainText as an empty string.
     */
    private fun buildTrainResults(result: InquireTransactionResult): List<TrainListResult> {
        return result.searchList?.mapIndexed { index, item ->
            createTrainResult(item, index)
        } ?: emptyList()
    }

    /**
     * Base-class localization runs first, then each result localizes its own texts.
     */
    override fun localize(converter: LocalizeConverter) {
        super.localize(converter)
        trainResults.forEach { it.localize(converter) }
    }

    override fun isListScreen(): Boolean {
        return true
    }

    /**
     * Ignores isRswp240Page and always builds the modify request. It is the only builder here that
     * passes true as the Action's second argument.
     */
    fun buildRefreshAction(): Action {
        return Action(ModifyReserveApiRequest(
            "RSWP240A203",
            "RSWP240AIDA130"
        ), true)
    }

    fun buildPrevAction(): Action {
        return if (isRswp240Page) {
            Action(ModifyReserveApiRequest(
                "RSWP240A203",
                "RSWP240AIDA015"
            ))
        } else {
            Action(NewReserveApiRequest(
                "RSWP200A103",
                "RSWP200AIDA006"
            ))
        }
    }

    fun buildNextAction(): Action {
        return if (isRswp240Page) {
            Action(ModifyReserveApiRequest(
                "RSWP240A203",
                "RSWP240AIDA016"
            ))
        } else {
            Action(NewReserveApiRequest(
                "RSWP200A103",
                "RSWP200AIDA007"
            ))
        }
    }

    /**
     * A null parameter yields a request with only the class and method names. Otherwise both
     * branches copy the same search fields and apply padZero(2) to the hour and minute, with null
     * staying null. They also send a missing via station as an empty string, clear the train
     * number and name, and set searchFlag to "1".
     */
    fun buildSearchAction(parameter: TrainTimeSearchParameter?): Action {
        return if (isRswp240Page) {
            val route = ModifyReserveApiRequest(
                "RSWP240A203",
                "RSWP240AIDA080"
            )
            parameter?.let { p ->
                route.boardingMonth = p.boardingMonth
                route.departureHour = p.departureHour?.let { it.padZero(2) }
                route.departureMinute = p.departureMinute?.let { it.padZero(2) }
                route.boardingDay = p.boardingDay
                route.timeSearchType = p.timeSearchType
                route.boardingYear = p.boardingYear
                route.departureStationCode = p.departureStationCode
                route.arrivalStationCode = p.arrivalStationCode
                route.seatType = p.seatType
                route.adultCount = p.adultCount
                route.childCount = p.childCount
                route.viaStationCode = p.viaStationCode ?: ""
                route.trainNumber = ""
                route.trainName = ""
                route.trainType = p.trainType
                route.searchFlag = "1"
                route.smokingType = p.smokingType
                route.facilityType = p.facilityType
            }
            Action(route)
        } else {
            val route = NewReserveApiRequest(
                "RSWP200A103",
                "RSWP200AIDA080"
            )
            // Unlike the modify branch, this branch also sets transferSearchFlag to "0" and
            // forwards discountType.
            parameter?.let { p ->
                route.boardingMonth = p.boardingMonth
                route.departureHour = p.departureHour?.let { it.padZero(2) }
                route.departureMinute = p.departureMinute?.let { it.padZero(2) }
                route.boardingDay = p.boardingDay
                route.timeSearchType = p.timeSearchType
                route.boardingYear = p.boardingYear
                route.departureStationCode = p.departureStationCode
                route.arrivalStationCode = p.arrivalStationCode
                route.seatType = p.seatType
                route.adultCount = p.adultCount
                route.childCount = p.childCount
                route.viaStationCode = p.viaStationCode ?: ""
                route.transferSearchFlag = "0"
                route.trainNumber = ""
                route.trainName = ""
                route.discountType = p.discountType
                route.trainType = p.trainType
                route.searchFlag = "1"
                route.smokingType = p.smokingType
                route.facilityType = p.facilityType
            }
            Action(route)
        }
    }

    /**
     * selectedIndex is the row's position written as a string, so the third entry sends "2".
     */
    private fun buildSelectAction(index: Int): Action {
        return if (isRswp240Page) {
            val route = ModifyReserveApiRequest(
                "RSWP240A203",
                "RSWP240AIDA014"
            )
            route.selectedIndex = "$index"
            Action(route)
        } else {
            val route = NewReserveApiRequest(
                "RSWP200A103",
                "RSWP200AIDA005"
            )
            route.selectedIndex = "$index"
            Action(route)
        }
    }

    /**
     * Uses the same index scheme as buildSelectAction but a different method name. It is only
     * attached to rows that allow a transit change.
     */
    private fun buildReserveAction(index: Int): Action {
        return if (isRswp240Page) {
            val route = ModifyReserveApiRequest(
                "RSWP240A203",
                "RSWP240AIDA446"
            )
            route.selectedIndex = "$index"
            Action(route)
        } else {
            val route = NewReserveApiRequest(
                "RSWP200A103",
                "RSWP200AIDA046"
            )
            route.selectedIndex = "$index"
            Action(route)
        }
    }
}
